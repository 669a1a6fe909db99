import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test class (surefire gives each class its own JVM) in a headless
 * 128x128 MicroEmulator, and drives it with key events sent the way the phone sends them.
 */
public abstract class MidletHarness {
    /** Every screen shown while the MIDlet started, in order, with the time it appeared. */
    static final Vector<Object[]> startScreens = new Vector<Object[]>();
    static midGame game;

    interface Check {
        boolean ok() throws Exception;
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        Thread watcher = new Thread() {
            public void run() {
                while (!(current() instanceof MainMenuCanvas)) {
                    Displayable d = current();
                    if (d != null && (startScreens.isEmpty() || startScreens.lastElement()[0] != d)) {
                        startScreens.addElement(new Object[] {d, System.currentTimeMillis()});
                    }
                    PlayCanvas.sleep(1);
                }
                startScreens.addElement(new Object[] {current(), System.currentTimeMillis()});
            }
        };
        watcher.setDaemon(true);
        watcher.start();
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "128", "128",
                "--appclassloader", "system", "midGame"});
        waitFor("main menu", () -> current() instanceof MainMenuCanvas);
        game = (midGame) MIDletBridge.getCurrentMIDlet();
        watcher.join(5000);
    }

    /** Leaves whatever screen a test ended on the way a player would, back to the main menu. */
    @After
    public void backToMenu() throws Exception {
        for (int i = 0; i < 20 && MIDletBridge.getCurrentMIDlet() == game && !(current() instanceof MainMenuCanvas); i++) {
            Displayable d = current();
            if (d instanceof PlayCanvas || d instanceof CreditsCanvas) {
                tap(-7);
            } else if (d instanceof HighScoresCanvas) {
                tap(-6);
            } else if (d instanceof GameOverCanvas || d instanceof LevelResultCanvas) {
                tap('0');
            } else {
                game.setMainDisplay(midGame.STATE_GAME_MENU);
            }
            waitFor("another screen", () -> current() != d);
        }
    }

    static Displayable current() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m instanceof midGame ? Display.getDisplay((midGame) m).getCurrent() : null;
    }

    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(keyCode);
    }

    static void release(int keyCode) {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(keyCode);
    }

    static void tap(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Waits until the phone has handled every key sent so far. */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(game).callSerially(done::countDown);
        done.await();
    }

    /** Moves the main menu's highlight down to an item. */
    static void selectMenuItem(int item) throws Exception {
        MainMenuCanvas menu = shown(MainMenuCanvas.class);
        while (menu.selectedMenuItem != item) {
            tap(-2);
            settle();
        }
    }

    static void openMenuItem(int item) throws Exception {
        selectMenuItem(item);
        tap('5');
    }

    /** Starts a game from the menu at the given level, entered from the given side. */
    static PlayCanvas startLevel(int level, int side) throws Exception {
        game.currentLevel = (byte) level;
        game.entrySide = side;
        openMenuItem(0);
        return shown(PlayCanvas.class);
    }

    /** Sets the player on the first open exit of the level, and returns that exit. */
    static int[] stepIntoExit(PlayCanvas play) throws Exception {
        GameSprite player = field(play, "player");
        int[] exit = (int[]) ((Vector<?>) field(play, "exits")).elementAt(0);
        player.posY = exit[1] - player.offsetY;
        player.posX = exit[0] - player.offsetX;
        return exit;
    }

    /** Holds a key down until the check holds, as a player holds a key in a level. */
    static void hold(int keyCode, String what, Check check) throws Exception {
        press(keyCode);
        try {
            waitFor(what, check);
        } finally {
            release(keyCode);
        }
    }

    static void waitFor(String what, Check check) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Waits for a screen of the given class and returns it. */
    static <T> T shown(Class<T> type) throws Exception {
        waitFor(type.getName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
