import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts the real MIDlet in MicroEmulator's Headless host and drives it by its keys and paints. */
class GameDriver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final WildNight_N240_320 app;
    final DanceGameCanvas dance;
    final GameScreen menu;

    /** Starts the game with the JAD pointing the score server at the port, on the given record store kind. */
    GameDriver(int serverPort, String rms) throws Exception {
        String jad = new String(Files.readAllBytes(new File("WildNight_N240_320.jad").toPath()), "UTF-8");
        File testJad = File.createTempFile("game", ".jad");
        testJad.deleteOnExit();
        Files.write(testJad.toPath(), jad.replace("localhost:8765", "localhost:" + serverPort).getBytes("UTF-8"));
        Object before = MIDletBridge.getCurrentMIDlet();
        if (before instanceof WildNight_N240_320) {
            ((WildNight_N240_320) before).destroyApp(true);
        }
        if (before != null) {
            // An earlier test's frame loop, or the launcher that its Exit brings up, would repaint
            // into the new host before its screen is sized, leaving it at the default 176x220:
            // end that MIDlet, let its last frame pass and run the paints queued meanwhile.
            Thread.sleep(200);
            waitFor("the earlier host settles", () -> MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet()) != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
            Display earlier = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
            onEventThread(earlier, () -> { });
            onEventThread(earlier, () -> { });
        }
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", testJad.getPath(),
                "--resizableDevice", "240", "320", "--rms", rms, "WildNight_N240_320"});
        waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof WildNight_N240_320
                && MIDletBridge.getCurrentMIDlet() != before
                && ((WildNight_N240_320) MIDletBridge.getCurrentMIDlet()).menuCanvas != null);
        app = (WildNight_N240_320) MIDletBridge.getCurrentMIDlet();
        dance = app.danceCanvas;
        menu = app.menuCanvas;
    }

    GameDriver() throws Exception {
        this(8765, "memory");
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
    }

    void press(int code) {
        display().keyPressed(code);
    }

    void release(int code) {
        display().keyReleased(code);
    }

    /** Keys pressed and released; returns once the game has handled them and any screen change. */
    void key(int... codes) {
        for (int code : codes) {
            press(code);
            release(code);
            settle();
        }
    }

    /** Returns once the events queued so far, and the screen changes they queue, have run. */
    void settle() {
        onEventThread(() -> { });
        onEventThread(() -> { });
    }

    /** Runs the action on the event thread, between paints and keys, and waits for it. */
    void onEventThread(Runnable action) {
        onEventThread(Display.getDisplay(app), action);
    }

    static void onEventThread(Display display, Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            assertTrue("the event thread runs the action", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of the last painted frame, taken between paints. */
    BufferedImage frame() {
        BufferedImage copy = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        onEventThread(() -> copy.getGraphics().drawImage(((J2SEMutableImage) DeviceFactory.getDevice()
                .getDeviceDisplay().getDisplayImage()).getImage(), 0, 0, null));
        return copy;
    }

    /** Whether a colour shows anywhere in a box of the last painted frame. */
    boolean shows(int colour, int x, int y, int width, int height) {
        BufferedImage frame = frame();
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if ((frame.getRGB(i, j) & 0xFFFFFF) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the frames to reach a state; the frame loop moves the game on meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A command of the shown form, given as its soft key gives it. */
    void command(Command command) {
        onEventThread(() -> display().commandAction(command, app.display.getCurrent()));
        settle();
    }

    /** Ends the game on the final screen with the given total, then 5 as a player goes on. */
    void finishGame(int total) {
        onEventThread(() -> {
            dance.screenState = 15;
            dance.totalScore = total;
            dance.bankedScore = 0;
        });
        key(FIRE);
    }

    /** Goes from the start through the splash and the menu's Start Game to the dancer select. */
    void startGame() {
        waitFor("the splash shows", () -> menu.state.equals("intro"));
        key(FIRE, FIRE);
        waitFor("the intro story shows", () -> app.display.getCurrent() == dance && dance.screenState == 1);
        key(FIRE);
    }

    /** From the dancer select through the ready and loading screens to the dance floor. */
    void enterDanceFloor() {
        key(FIRE, FIRE);
        waitFor("the dance floor shows", () -> dance.screenState == 3);
    }
}
