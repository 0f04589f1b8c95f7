/*
 * Checks through GameDriver that a game total which beats a saved score opens a ScoreScreen name
 * entry, and that named totals are kept best first and come back after a restart. enterName
 * finishes a game, refuses an empty name, then takes the given one and lands on the menu's compete
 * notice. The first test empties the emulator's store under the user's home, saves 400 and then
 * 900, and checks the table order. It then clears the in-memory table and builds a new driver, so
 * the scores can only come from the store. The second test shows that a total of 0 skips name
 * entry.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class HighScoreTest {

    /** A total that beats a saved score asks for a name; returns once the name is taken. */
    static void enterName(GameDriver game, int total, String name) {
        game.finishGame(total);
        // The name entry appears only after the game end is handled, so the test polls for it
        // before casting the current screen.
        GameDriver.waitFor("the name entry shows", () -> game.app.display.getCurrent() instanceof ScoreScreen);
        ScoreScreen entry = (ScoreScreen) game.app.display.getCurrent();
        game.command(entry.okCommand);
        // OK with the field still empty must leave the entry screen current.
        assertSame("an empty name is refused", entry, game.app.display.getCurrent());
        entry.nameField.setString(name);
        game.command(entry.okCommand);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("wannacompete", game.menu.state);
    }

    @Test
    public void highTotalsAreNamedKeptInOrderAndStillThereAfterARestart() throws Exception {
        File store = new File(System.getProperty("user.home"), ".microemulator");
        if (store.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(store.toPath())) {
                // Files.walk lists each directory before its contents, so sorting in reverse
                // deletes children first; a directory with files left in it would not be deleted.
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        // The same arguments are given again on restart, so both drivers use the same record
        // store.
        GameDriver game = new GameDriver(8765, "file");
        game.startGame();
        enterName(game, 400, "BOB");

        // No on the notice goes to the menu, whose first entry now starts a fresh game
        game.key(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("the first entry reads Play Again", () -> game.menu.menuItems[0].equals("Play Again"));
        game.key(GameDriver.FIRE);
        assertSame(game.dance, game.app.display.getCurrent());
        // A fresh game begins at screen state 1 with no result shown.
        assertEquals(1, game.dance.screenState);
        assertEquals(0, game.dance.resultShown);

        game.key(GameDriver.FIRE);
        enterName(game, 900, "ANN");
        // No leaves the notice, three RIGHTs move to the top-score entry, and FIRE opens it.
        game.key(GameDriver.RIGHT_SOFT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE);
        assertEquals("topscore", game.menu.state);
        // 900 was saved after 400 but sits first, so entries are ordered by score and not by
        // arrival; unused slots hold "" and 0.
        assertArrayEquals(new String[] {"ANN", "BOB", "", "", ""}, java.util.Arrays.copyOf(HighScoreTable.names, 5));
        assertArrayEquals(new int[] {900, 400, 0, 0, 0}, java.util.Arrays.copyOf(HighScoreTable.scores, 5));

        // exit, and start again on the same record store with nothing in memory
        game.key(GameDriver.RIGHT_SOFT, GameDriver.LEFT);
        game.press(GameDriver.FIRE);
        GameDriver.waitFor("Exit ends the MIDlet", () -> game.app.destroyed);
        // Both tables are reset to six empty slots, so the checks that follow pass only if
        // building the new driver reloads them from the store.
        HighScoreTable.names = new String[] {"", "", "", "", "", ""};
        HighScoreTable.scores = new int[6];
        GameDriver again = new GameDriver(8765, "file");
        assertArrayEquals(new String[] {"ANN", "BOB", "", "", ""}, java.util.Arrays.copyOf(HighScoreTable.names, 5));
        assertArrayEquals(new int[] {900, 400, 0, 0, 0}, java.util.Arrays.copyOf(HighScoreTable.scores, 5));
    }

    @Test
    public void aTotalAtOrBelowEverySavedScoreGoesStraightToTheCompeteNotice() throws Exception {
        GameDriver game = new GameDriver();
        game.startGame();
        // 0 cannot exceed any saved score, including empty slots that hold 0.
        game.finishGame(0);
        assertSame(game.menu, game.app.display.getCurrent());
        assertEquals("wannacompete", game.menu.state);
        // No ScoreScreen was ever created, so the name entry was skipped rather than shown and
        // closed.
        assertNull(game.app.scoreScreen);
    }
}
