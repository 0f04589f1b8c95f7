import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Sends the game's total with the name and country to the score server and shows the rank it
 * answers, or that the server could not be reached. Back returns to the menu.
 */
class CountrySubmitScreen extends Form implements CommandListener, Runnable {

    WildNight_N240_320 app;
    StringItem answer = new StringItem(null, "Sending your score...");
    Command backCommand = new Command("Back", Command.BACK, 1);

    CountrySubmitScreen(WildNight_N240_320 app) {
        super("Global Score");
        this.app = app;
        append(answer);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** Sends the entry off the event thread. */
    void init() {
        new Thread(this).start();
    }

    public void run() {
        int total = app.danceCanvas.bankedScore + app.danceCanvas.totalScore;
        String rank = exchange(app, app.globalName + "\n" + app.countryName + "\n" + total + "\n");
        answer.setText(rank == null ? "The score server could not be reached."
                : "Your rank: " + rank.trim());
    }

    public void commandAction(Command c, Displayable d) {
        app.menuCanvas.state = "menu";
        app.menuCanvas.selection = 0;
        app.display.setCurrent(app.menuCanvas);
    }

    /**
     * One request to the score server named by the JAD's Score-Server-URL: a POST of the body, or
     * a GET where it is null. Returns the answer's text, or null where there is no good answer.
     */
    static String exchange(WildNight_N240_320 app, String body) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(app.getAppProperty("Score-Server-URL"));
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.out.println("Exception caught in score server request " + e);
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
