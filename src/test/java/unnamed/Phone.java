package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import com.ralraren.games.lemonade.LemonadeApp;

/**
 * Plays the game in MicroEmulator without a window, as the phone does: the emulator starts the
 * MIDlet, and keys go to the current scene and through the game loop.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    private static Common emulator;
    static LemonadeApp app;

    /** Starts the game and waits for the main menu; with wipe set, the record store is emptied first. */
    static LemonadeApp start(boolean wipe) throws Exception {
        if (emulator == null) {
            Headless headless = new Headless();
            emulator = (Common) field(headless, "emulator");
            emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system", LemonadeApp.class.getName())),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        if (wipe) {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        // a phone starts each game in a fresh VM, with no tune left from the last one
        LemonadeMenuScreen.introSound = null;
        emulator.initMIDlet(true);
        app = (LemonadeApp) MIDletBridge.getCurrentMIDlet();
        waitForState(0);
        return app;
    }

    /** Ends the game as the "Ende" key does. */
    static void quit() {
        if (app != null && !((GameEngine) app).destroyed) {
            app.quit();
        }
        app = null;
    }

    static GameCanvas scene() {
        return app.getCurrentScene();
    }

    static GameModel model() throws Exception {
        return (GameModel) field(app, "model");
    }

    /** The state byte of the menu scene, or -100 while another scene is shown. */
    static int state() throws Exception {
        GameCanvas scene = scene();
        return scene instanceof LemonadeMenuScreen ? ((Byte) field(scene, "state")).intValue() : -100;
    }

    /** Presses and releases a key code, then waits until the game loop has acted on it. */
    static void key(int keyCode) throws Exception {
        GameCanvas scene = scene();
        scene.keyPressed(keyCode);
        scene.keyReleased(keyCode);
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) field(app, "eventCount")).intValue() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(40);
    }

    /** Presses the key of a game action: Canvas.UP, DOWN, LEFT, RIGHT. */
    static void action(int gameAction) throws Exception {
        key(scene().getKeyCode(gameAction));
    }

    /** Starts a fresh game and opens a new career (key 1) or campaign (key 2) on an empty slot. */
    static GameModel newGame(int key) throws Exception {
        start(true);
        key(Canvas.KEY_NUM1);
        key(key);
        waitForState(6);
        return model();
    }

    static boolean softKeyEnabled(int i) {
        return (scene().softKeyStyles[i] & 4) != 0;
    }

    /** Paints the whole screen of the current scene, as the phone does, into an image. */
    static void paint() {
        GameCanvas scene = scene();
        scene.repaintAll();
        scene.paint(Image.createImage(128, 128).getGraphics());
    }

    static void waitForState(int state) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("menu state " + state() + ", not " + state);
            }
            Thread.sleep(20);
        }
        Thread.sleep(40);
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new NoSuchFieldException(name);
    }

    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
}
