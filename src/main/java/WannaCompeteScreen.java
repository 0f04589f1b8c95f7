import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the name to show on the global board. OK with a name keeps it for the submission and
 * opens the country picker; an empty name is refused. Back returns to the menu.
 */
class WannaCompeteScreen extends Form implements CommandListener {

    WildNight_N240_320 app;
    TextField nameField = new TextField("Name for the global board", "", 12, TextField.ANY);
    Command okCommand = new Command("OK", Command.OK, 1);
    Command backCommand = new Command("Back", Command.BACK, 1);

    WannaCompeteScreen(WildNight_N240_320 app) {
        super("Global Score");
        this.app = app;
        append(nameField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            app.menuCanvas.state = "menu";
            app.menuCanvas.selection = 0;
        } else {
            String name = nameField.getString().trim();
            if (name.length() == 0) {
                return;
            }
            app.globalName = name;
            app.menuCanvas.state = "setcountry";
        }
        app.display.setCurrent(app.menuCanvas);
    }
}
