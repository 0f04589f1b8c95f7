import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class InGameKeysTest {

    static final int PAUSE_BAR = 0x605544;

    @Test
    public void softKeysPauseAndOpenTheSubmenuWhoseEntriesDoWhatTheySay() throws Exception {
        GameDriver game = new GameDriver();
        game.startGame();
        game.enterDanceFloor();
        DanceGameCanvas floor = game.dance;

        // the right soft key pauses and resumes
        game.key(GameDriver.RIGHT_SOFT);
        assertTrue(floor.paused);
        GameDriver.waitFor("the pause bar shows", () -> game.shows(PAUSE_BAR, 0, 150, 5, 5));
        int frames = floor.frameCounter;
        int score = floor.score;
        game.key(GameDriver.RIGHT_SOFT);
        assertFalse(floor.paused);
        GameDriver.waitFor("the floor shows again", () -> floor.frameCounter > frames + 2
                && !game.shows(PAUSE_BAR, 0, 150, 5, 5));
        assertEquals(score, floor.score);

        // the left soft key opens the submenu; Continue returns to the same floor
        game.key(GameDriver.LEFT_SOFT);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("submenu", game.menu.state);
        game.key(GameDriver.FIRE);
        assertSame(floor, game.app.display.getCurrent());
        assertEquals(3, floor.screenState);

        // New Game starts again from the intro story
        game.onEventThread(() -> floor.totalScore = 700);
        game.key(GameDriver.LEFT_SOFT, GameDriver.RIGHT, GameDriver.FIRE);
        assertSame(floor, game.app.display.getCurrent());
        assertEquals(1, floor.screenState);
        assertEquals(0, floor.totalScore);

        // Menu goes to the main menu, whose first entry now reads Continue and continues the game
        game.key(GameDriver.FIRE);
        game.enterDanceFloor();
        game.key(GameDriver.LEFT_SOFT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals("menu", game.menu.state);
        GameDriver.waitFor("the first entry reads Continue", () -> game.menu.menuItems[0].equals("Continue"));
        game.key(GameDriver.FIRE);
        assertSame(floor, game.app.display.getCurrent());
        assertEquals(3, floor.screenState);

        // Exit ends the MIDlet
        game.key(GameDriver.LEFT_SOFT, GameDriver.LEFT);
        game.press(GameDriver.FIRE);
        GameDriver.waitFor("Exit ends the MIDlet", () -> game.app.destroyed);
    }
}
