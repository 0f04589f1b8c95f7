import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Fetches the global board from the score server and lists it best first: rank, name, country,
 * score; or says that the server could not be reached. Back returns to the menu.
 */
class GlobalScoreScreen extends Form implements CommandListener, Runnable {

    WildNight_N240_320 app;
    StringItem status = new StringItem(null, "Fetching the global board...");
    Command backCommand = new Command("Back", Command.BACK, 1);

    GlobalScoreScreen(WildNight_N240_320 app) {
        super("Global Score");
        this.app = app;
        append(status);
        addCommand(backCommand);
        setCommandListener(this);
        new Thread(this).start();
    }

    /** The server answers a line an entry, best first: name, country and score split by tabs. */
    public void run() {
        String board = CountrySubmitScreen.exchange(app, null);
        if (board == null) {
            status.setText("The score server could not be reached.");
            return;
        }
        status.setText(board.length() == 0 ? "No scores yet." : "");
        int rank = 1;
        for (int start = 0, end; (end = board.indexOf('\n', start)) >= 0; start = end + 1) {
            String entry = board.substring(start, end);
            int tab1 = entry.indexOf('\t');
            int tab2 = entry.indexOf('\t', tab1 + 1);
            append(new StringItem(null, rank++ + ". " + entry.substring(0, tab1) + " ("
                    + entry.substring(tab1 + 1, tab2) + ") " + entry.substring(tab2 + 1) + "\n"));
        }
    }

    public void commandAction(Command c, Displayable d) {
        app.menuCanvas.state = "menu";
        app.menuCanvas.selection = 0;
        app.display.setCurrent(app.menuCanvas);
    }
}
