/*
 * Drives the global board end to end through GameDriver, the MIDlet's own screens and its keys.
 * One test gives ScoreServer a free port and sends two entries, each through the name form and the
 * country picker, then opens the board and checks its order best first. The other points the game
 * at a port where nothing listens: both screens show the failure text, and Back lands on the menu.
 */
import java.net.ServerSocket;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class GlobalScoreTest {

    /**
     * Binding port 0 lets the system pick a free port, which is closed again before it is
     * returned; nothing listens there until a test starts something on it.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** From the "wanna compete" notice: Yes, a name, a country picked with the keys, and 5. */
    static CountrySubmitScreen compete(GameDriver game, String name, int... countryKeys) {
        game.key(GameDriver.LEFT_SOFT);
        GameDriver.waitFor("the name screen shows", () -> game.app.display.getCurrent() instanceof WannaCompeteScreen);
        WannaCompeteScreen form = (WannaCompeteScreen) game.app.display.getCurrent();
        game.command(form.okCommand);
        // An empty name makes commandAction return early, so the same form stays current.
        assertSame("an empty name is refused", form, game.app.display.getCurrent());
        form.nameField.setString(name);
        game.command(form.okCommand);
        assertEquals("setcountry", game.menu.state);
        // The picker's starting letter carries over between calls, so the same keys can reach a
        // different country on a later call.
        game.key(countryKeys);
        game.key(GameDriver.FIRE);
        return (CountrySubmitScreen) game.app.display.getCurrent();
    }

    /** Opens Global Score from the menu's first entry and gives Continue on its notice. */
    static GlobalScoreScreen openBoard(GameDriver game) {
        game.key(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals("HOF", game.menu.state);
        game.key(GameDriver.LEFT_SOFT);
        return (GlobalScoreScreen) game.app.display.getCurrent();
    }

    /**
     * Entries end in "\n", which trim drops before comparing.
     */
    static String text(GlobalScoreScreen board, int item) {
        return ((StringItem) board.get(item)).getText().trim();
    }

    @Test
    public void scoresSentThroughTheCountryPickerGetARankAndListBestFirst() throws Exception {
        int port = freePort();
        ScoreServer.main(new String[] {"" + port});
        GameDriver game = new GameDriver(port, "memory");
        game.startGame();
        game.finishGame(0);
        CountrySubmitScreen sent = compete(game, "ANN", GameDriver.RIGHT, GameDriver.DOWN);
        assertEquals("Bangladesh", game.app.countryName);
        // ANN's total is 0 and she is the first entry, so her rank is 1.
        GameDriver.waitFor("the rank shows", () -> sent.answer.getText().equals("Your rank: 1"));
        game.command(sent.backCommand);
        assertEquals("menu", game.menu.state);

        game.key(GameDriver.FIRE, GameDriver.FIRE);
        HighScoreTest.enterName(game, 500, "BOB");
        // the picker is still on b: c, then its second country
        CountrySubmitScreen better = compete(game, "BOB", GameDriver.RIGHT, GameDriver.DOWN);
        assertEquals("Canada", game.app.countryName);
        // BOB's 500 beats ANN's 0, so he also answers rank 1.
        GameDriver.waitFor("the rank shows", () -> better.answer.getText().equals("Your rank: 1"));
        game.command(better.backCommand);

        GlobalScoreScreen board = openBoard(game);
        // Item 0 is the status line, blank once the board has text, and each entry adds one item:
        // 1 + 2 = 3.
        GameDriver.waitFor("the board lists both", () -> board.size() == 3);
        assertEquals("1. BOB (Canada) 500", text(board, 1));
        assertEquals("2. ANN (Bangladesh) 0", text(board, 2));
        game.command(board.backCommand);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("menu", game.menu.state);
    }

    @Test
    public void withNoServerBothScreensSaySoAndBackReturnsToTheMenu() throws Exception {
        // Nothing listens on a port that freePort has just released, so exchange returns null.
        GameDriver game = new GameDriver(freePort(), "memory");
        game.startGame();
        game.finishGame(0);
        // No country keys are pressed, so FIRE sends whatever country the picker shows first.
        CountrySubmitScreen sent = compete(game, "ANN");
        GameDriver.waitFor("the failure shows",
                () -> sent.answer.getText().equals("The score server could not be reached."));
        game.command(sent.backCommand);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("menu", game.menu.state);

        GlobalScoreScreen board = openBoard(game);
        GameDriver.waitFor("the failure shows",
                () -> board.status.getText().equals("The score server could not be reached."));
        game.command(board.backCommand);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("menu", game.menu.state);
    }
}
