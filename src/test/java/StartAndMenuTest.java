/*
 * Starts the MIDlet through GameDriver and drives its main menu by keys. The first test waits for
 * loading to reach 75, the intro splash and the highlighted prompt. It then checks that the seven
 * entries wrap both ways and that Instructions and About open and close with the right soft key.
 * The second test toggles Sound and checks its label, the dance canvas flag and a pixel of its
 * image. It then checks that the setting survives a trip to the dance floor, and that Exit
 * destroys the MIDlet.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartAndMenuTest {

    @Test
    public void loadsToTheSplashThenTheMenuCyclesItsEntriesAndOpensItsPages() throws Exception {
        GameDriver game = new GameDriver();
        GameDriver.waitFor("the loading bar fills", () -> game.menu.progress >= 75);
        GameDriver.waitFor("the splash shows", () -> game.menu.state.equals("intro"));
        GameDriver.waitFor("Press 5 shows", () -> game.shows(TextUtil.STYLE_HIGHLIGHT, 90, 305, 60, 15));
        game.key(GameDriver.FIRE);
        assertEquals("menu", game.menu.state);

        // left and right cycle the seven entries, wrapping both ways
        game.key(GameDriver.LEFT);
        // From entry 0, LEFT wraps to 6.
        assertEquals(6, game.menu.selection);
        game.key(GameDriver.RIGHT, GameDriver.RIGHT);
        // Two RIGHTs go 6 to 0 to 1, wrapping the other way.
        assertEquals(1, game.menu.selection);

        // Instructions: its words in the box, Back at the right soft key, Back to the menu
        game.key(GameDriver.FIRE);
        assertEquals("instruction", game.menu.state);
        GameDriver.waitFor("the page's words show", () -> game.shows(TextUtil.STYLE_NORMAL, 30, 50, 180, 225)
                && game.shows(TextUtil.STYLE_HIGHLIGHT, 200, 305, 40, 15));
        game.key(GameDriver.RIGHT_SOFT);
        assertEquals("menu", game.menu.state);

        // About opens the same way
        game.key(GameDriver.LEFT, GameDriver.LEFT, GameDriver.FIRE);
        assertEquals("about", game.menu.state);
        game.key(GameDriver.RIGHT_SOFT);
        assertEquals(0, game.menu.selection);
    }

    @Test
    public void soundEntryFlipsItsLabelImageAndTheGameSoundThenExitEndsTheMidlet() throws Exception {
        GameDriver game = new GameDriver();
        GameDriver.waitFor("the splash shows", () -> game.menu.state.equals("intro"));
        // FIRE leaves the splash, and two RIGHTs reach Sound at entry 2.
        game.key(GameDriver.FIRE, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals("Sound(off)", game.menu.menuItems[2]);
        assertFalse(game.dance.soundEnabled);
        // getRGB returns ARGB, so the expected colour is ORed with an opaque alpha.
        GameDriver.waitFor("the music off image shows", () -> game.frame().getRGB(120, 170) == (0xFF000000 | 0x707070));

        // it stays off after a trip to the dance floor and back through the submenu's Menu
        game.key(GameDriver.LEFT, GameDriver.LEFT, GameDriver.FIRE, GameDriver.FIRE);
        game.enterDanceFloor();
        // Menu is the submenu's third entry.
        game.key(GameDriver.LEFT_SOFT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE);
        game.key(GameDriver.RIGHT, GameDriver.RIGHT);
        GameDriver.waitFor("the music off image shows again", () -> game.frame().getRGB(120, 170) == (0xFF000000 | 0x707070));
        game.key(GameDriver.FIRE);
        assertEquals("Sound(on)", game.menu.menuItems[2]);
        assertTrue(game.dance.soundEnabled);
        GameDriver.waitFor("the music on image shows", () -> game.frame().getRGB(120, 170) == (0xFF000000 | 0xDAA520));

        game.key(GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT);
        // Exit is sent with press, and the test then polls for destroyed.
        game.press(GameDriver.FIRE);
        GameDriver.waitFor("Exit ends the MIDlet", () -> game.app.destroyed);
    }
}
