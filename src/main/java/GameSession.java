/** DanceGameCanvas makes one of these at construction; the game's state lives on the canvas. */
class GameSession {
}
