import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DanceFloorTest {

    /**
     * Puts one arrow of the given kind with its top at y, the others out of play below the floor
     * (above it they would come back with new kinds). speed is the canvas's pace divisor: 1 moves
     * the arrows every frame, a huge one holds them still.
     */
    static void place(GameDriver game, int kind, int y, int speed) {
        game.onEventThread(() -> {
            for (FallingArrow arrow : game.app.arrows) {
                arrow._kind = 0;
                arrow._y = 360;
            }
            FallingArrow arrow = game.app.arrows[0];
            arrow._kind = kind;
            arrow._y = y;
            arrow._centreHoldOffset = -10;
            arrow._active = true;
            arrow._scoreable = true;
            game.dance.framesPerStep = speed;
        });
    }

    /** Presses a key until the canvas shows the expected state, then lets it go. */
    static void hit(GameDriver game, int key, String what, java.util.function.BooleanSupplier until) {
        game.press(key);
        GameDriver.waitFor(what, until);
        game.release(key);
        game.onEventThread(() -> { });
    }

    @Test
    public void arrowsScorePerfectGoodAndMissHoldsCompleteAnd5000GoesToHowHigh() throws Exception {
        GameDriver game = new GameDriver();
        game.startGame();
        game.enterDanceFloor();
        DanceGameCanvas floor = game.dance;
        int still = Integer.MAX_VALUE;

        // an up arrow whose probe (10 px below its top) is in the middle band only: perfect
        place(game, 2, floor.targetY, still);
        hit(game, GameDriver.UP, "perfect shows", () -> floor.perfectShown);
        GameDriver.waitFor("the hit scores", () -> floor.score > 0);
        game.onEventThread(() -> { });
        assertEquals(1, floor.bonusMultiplier);
        assertEquals(2, floor.displayedNumber);
        assertEquals(10 * 1 * 2, floor.score);
        assertFalse(floor.goodShown);

        // a left arrow whose probe is in the top band: good, the multiplier going on
        GameDriver.waitFor("perfect is gone", () -> !floor.perfectShown);
        place(game, 1, floor.targetY - 8, still);
        hit(game, GameDriver.LEFT, "good shows", () -> floor.goodShown);
        GameDriver.waitFor("the hit scores", () -> floor.score > 20);
        game.onEventThread(() -> { });
        assertEquals(20 + 10 * 2 * 3, floor.score);

        // the same arrow's key while it is below every band: nothing
        place(game, 1, floor.targetY + 40, still);
        int frame = floor.frameCounter;
        hit(game, GameDriver.LEFT, "two frames pass", () -> floor.frameCounter > frame + 1);
        assertEquals(80, floor.score);
        assertTrue(game.app.arrows[0]._active);

        // an unhit arrow reaching 20 px above the targets: miss, the multiplier dropped
        place(game, 3, floor.targetY - 16, 1);
        GameDriver.waitFor("miss shows", () -> floor.missShown);
        game.onEventThread(() -> { });
        assertEquals(0, floor.bonusMultiplier);
        assertEquals(1, floor.displayedNumber);
        assertEquals(80, floor.score);

        // a centre hold held from the top band through the middle one completes
        place(game, 8, floor.targetY, still);
        hit(game, GameDriver.FIRE, "the hold completes", () -> floor.holdCompleted);
        GameDriver.waitFor("the hold scores", () -> floor.score > 80);
        game.onEventThread(() -> { });
        assertTrue(floor.perfectShown);
        assertEquals(80 + 10 * 1 * 2, floor.score);

        // a hit that takes the score to 5000 moves to the "how high" screen, banking the score
        GameDriver.waitFor("perfect is gone", () -> !floor.perfectShown);
        game.onEventThread(() -> floor.score = 4990);
        place(game, 2, floor.targetY, still);
        hit(game, GameDriver.UP, "the how high screen shows", () -> floor.screenState == 13);
        assertEquals(4990 + 10 * 2 * 3, floor.totalScore);
    }
}
