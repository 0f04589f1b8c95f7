/**
 * DanceGameCanvas keeps one of these; its text is drawn by TextUtil, the same helper under the
 * name every other screen uses.
 */
class FontStyle {
}
