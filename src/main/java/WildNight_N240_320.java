import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp makes the shared images, the players and both canvases once and shows the
 * menu canvas; the canvases and screens reach each other through its fields.
 */
public class WildNight_N240_320 extends MIDlet {

    Display display;
    GameScreen menuCanvas;
    DanceGameCanvas danceCanvas;
    // The five arrows of the dance floor; resetRound puts new ones in these slots.
    FallingArrow[] arrows = new FallingArrow[5];

    Image leftArrowImage, upArrowImage, centreArrowImage, downArrowImage, rightArrowImage;
    Image holdOverlayImage;
    Image litLeftArrowImage, litUpArrowImage, litCentreArrowImage, litDownArrowImage,
            litRightArrowImage;
    Image litHoldOverlayImage;
    // The side arrows of the menu and the submenu
    Image leftArrowOff, leftArrowOn, rightArrowOff, rightArrowOn;

    Player introPlayer, dancePlayer, quizPlayer, sfxPlayerA, sfxPlayerB;

    ScoreScreen scoreScreen;
    WannaCompeteScreen wannaCompeteScreen;
    CountrySubmitScreen countrySubmitScreen;
    GlobalScoreScreen globalScoreScreen;
    // The name and country an entry for the global board is sent with
    String globalName;
    String countryName;
    // Set by destroyApp; ends the frame loop in GameScreen.run.
    boolean destroyed;

    protected void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        try {
            leftArrowImage = Image.createImage("/left_arrow.png");
            upArrowImage = Image.createImage("/up_arrow.png");
            centreArrowImage = Image.createImage("/centre_arrow.png");
            downArrowImage = Image.createImage("/down_arrow.png");
            rightArrowImage = Image.createImage("/right_arrow.png");
            holdOverlayImage = Image.createImage("/hold.png");
            litLeftArrowImage = Image.createImage("/lit_left_arrow.png");
            litUpArrowImage = Image.createImage("/lit_up_arrow.png");
            litCentreArrowImage = Image.createImage("/lit_centre_arrow.png");
            litDownArrowImage = Image.createImage("/lit_down_arrow.png");
            litRightArrowImage = Image.createImage("/lit_right_arrow.png");
            litHoldOverlayImage = Image.createImage("/lit_hold.png");
            leftArrowOff = Image.createImage("/left_off.png");
            leftArrowOn = Image.createImage("/left_on.png");
            rightArrowOff = Image.createImage("/right_off.png");
            rightArrowOn = Image.createImage("/right_on.png");
        } catch (Exception e) {
            System.out.println("Exception caught in arrow images " + e);
        }
        introPlayer = createPlayer("/intro.wav");
        dancePlayer = createPlayer("/dance.wav");
        quizPlayer = createPlayer("/quiz.wav");
        sfxPlayerA = createPlayer("/sfx_a.wav");
        sfxPlayerB = createPlayer("/sfx_b.wav");

        danceCanvas = new DanceGameCanvas(this);
        danceCanvas.resetRound();
        menuCanvas = new GameScreen(this);
        HighScoreTable.loadScores(HighScoreTable.names, HighScoreTable.scores);
        display.setCurrent(menuCanvas);
    }

    /**
     * A player for a sound resource, or null where none can be made (a phone or machine with no
     * audio device); every call on the players is caught, so the game then plays silently.
     */
    private Player createPlayer(String name) {
        try {
            return Manager.createPlayer(getClass().getResourceAsStream(name), "audio/x-wav");
        } catch (Exception e) {
            System.out.println("No player for " + name + ": " + e);
            return null;
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        destroyed = true;
        Player[] players = {introPlayer, dancePlayer, quizPlayer, sfxPlayerA, sfxPlayerB};
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
            }
        }
    }
}
