import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The name entry after a game whose total beats a saved score. OK with a name puts the entry into
 * the high score table, saves it and goes on to the "wanna compete" notice; an empty name is not
 * saved and the form stays.
 */
class ScoreScreen extends Form implements CommandListener {

    WildNight_N240_320 midlet;
    TextField nameField = new TextField("Your name", "", 12, TextField.ANY);
    Command okCommand = new Command("OK", Command.OK, 1);

    ScoreScreen(WildNight_N240_320 midlet) {
        super("High Score");
        this.midlet = midlet;
        append("Score " + (midlet.danceCanvas.totalScore + midlet.danceCanvas.bankedScore));
        append(nameField);
        addCommand(okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        String name = nameField.getString().trim();
        if (name.length() == 0) {
            return;
        }
        HighScoreTable.names[5] = name;
        HighScoreTable.scores[5] = midlet.danceCanvas.totalScore + midlet.danceCanvas.bankedScore;
        HighScoreTable.prepare(HighScoreTable.names, HighScoreTable.scores);
        HighScoreTable.saveScores(HighScoreTable.names, HighScoreTable.scores);
        midlet.menuCanvas.scrollOffset = 0;
        midlet.menuCanvas.state = "wannacompete";
        midlet.display.setCurrent(midlet.menuCanvas);
    }
}
