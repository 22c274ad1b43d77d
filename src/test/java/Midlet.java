// Test helper: starts the game's MIDlet as MicroEmulator does (its headless launcher and MIDlet class
// loader, so resources and the record store resolve as in a run), presses keys and reads the game's statics.
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public final class Midlet {

    /**
     * Negative device key codes as the emulated phone sends them. Digits, '*' and '#' are pressed
     * as their character codes.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * GameScreen as loaded by the MIDlet's class loader. The same class name loaded from the test
     * classpath would have statics of its own.
     */
    private static Class<?> game;

    private Midlet() {
    }

    /** Starts the MIDlet once per test JVM, with a record store of its own that outlives a restart. */
    public static void start() throws Exception {
        // A start only happens when no game is loaded, so repeated calls in one JVM reuse the
        // running MIDlet.
        if (game == null) {
            // Set only once, so a restart finds the same directory and the record store saved
            // before it.
            if (System.getProperty("midlet.home") == null) {
                File home = Files.createTempDirectory("midlet").toFile();
                System.setProperty("midlet.home", home.getPath());
                System.setProperty("user.home", home.getPath());
            }
            // "--rms file" keeps the record store on disk; that is what lets saved options survive
            // restart().
            Headless.main(new String[] {"--rms", "file", "GloftKBPB"});
            game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameScreen");
        }
    }

    /** Ends the MIDlet as the host does when the phone closes it, and starts it again. */
    public static void restart() throws Exception {
        // The game is told first, and the 500 ms give it time to stop before the emulator drops
        // the context.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Thread.sleep(500);
        MIDletBridge.getMicroEmulator().notifyDestroyed(MIDletBridge.getMIDletContext());
        // Clearing game makes start() launch a fresh MIDlet instead of returning at once.
        game = null;
        start();
    }

    public static Class<?> type(String name) throws Exception {
        return game.getClassLoader().loadClass(name);
    }

    /**
     * Reads statics only: the field is read with a null target.
     */
    public static Object get(String className, String field) throws Exception {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static int intOf(String field) throws Exception {
        // Accepts any Number field (byte, short, int, long) and narrows it to int.
        return ((Number) get("GameScreen", field)).intValue();
    }

    /** A number field of the player in the given court slot (GameScreen.playerSprites). */
    public static int actor(int slot, String name) throws Exception {
        Object actor = ((Object[]) get("GameScreen", "playerSprites"))[slot];
        // getDeclaredField sees only a class's own fields, so the lookup climbs the superclasses.
        for (Class<?> c = actor.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return ((Number) f.get(actor)).intValue();
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void set(String className, String field, Object value) throws Exception {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** From the start: the sound prompt answered no, the splash passed, the title menu. */
    public static void toTitle() throws Exception {
        // The first state gets 30 s because the start itself is the slow part; later screens get 5
        // s.
        waitState(2, 30000);
        pressToLeave(FIRE);
        waitState(29, 5000);
        pressToLeave(FIRE);
        waitState(3, 5000);
    }

    /**
     * Presses a key until the game leaves its state: the first frames after a start can be slow enough for the
     * game's suspension check (GameScreen.paint) to drop the input of that frame.
     */
    public static void pressToLeave(int key) throws Exception {
        int state = intOf("state");
        // At most 5 presses, each followed by up to 1 s of waiting, about 6.5 s in all. If the
        // state never changes it returns quietly, and the next waitState fails.
        for (int i = 0; i < 5 && intOf("state") == state; i++) {
            press(key);
            long end = System.currentTimeMillis() + 1000;
            while (intOf("state") == state && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }

    /** Waits on the loading screen until the match is loaded, then a key leads to the given state. */
    public static void load(int next) throws Exception {
        waitState(4, 5000);
        long end = System.currentTimeMillis() + 20000;
        // Loading ends past step 25 plus the sound steps. For example, with 3 sound steps it waits
        // for step 29.
        while (intOf("screenStep") <= 25 + intOf("soundLoadSteps")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still loading");
            }
            Thread.sleep(50);
        }
        press(FIRE);
        waitState(next, 5000);
    }

    /** Waits until GameScreen.state is the given state; fails after the timeout. */
    public static void waitState(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (intOf("state") != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + intOf("state") + ", expected " + state);
            }
            Thread.sleep(20);
        }
        // Reaching the state is not enough: a key pressed while inputLockFrames is above 0 would
        // be lost. The 200 ms add margin.
        while (intOf("inputLockFrames") > 0) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    /** Presses and releases a key, held for a few frames as a person would. */
    public static void press(int keyCode) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        // Every press takes 300 ms in all: 150 ms held, then 150 ms after release.
        Thread.sleep(150);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /**
     * Shared for the whole JVM and never cleared, so callers compare against everything recorded
     * since the first vibrations() call.
     */
    private static final java.util.List<Integer> vibrations = new java.util.ArrayList<Integer>();

    /**
     * The durations of each Display.vibrate(ms) the game asks of the device from now on (MicroEmulator's own device
     * ignores them): the device is wrapped once per start so that every call is recorded and then passed on.
     */
    public static java.util.List<Integer> vibrations() {
        final org.microemu.device.Device device = org.microemu.device.DeviceFactory.getDevice();
        // The device is wrapped only once. A second call sees the proxy and does not wrap it
        // again, which would record each vibration twice.
        if (!java.lang.reflect.Proxy.isProxyClass(device.getClass())) {
            Object recorder = java.lang.reflect.Proxy.newProxyInstance(Midlet.class.getClassLoader(),
                    new Class<?>[] {org.microemu.device.Device.class}, (proxy, method, args) -> {
                        if (method.getName().equals("vibrate")) {
                            vibrations.add((Integer) args[0]);
                        }
                        try {
                            // Every call, vibrate included, still reaches the real device.
                            return method.invoke(device, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            // Rethrows the device's own exception instead of the reflection
                            // wrapper.
                            throw e.getCause();
                        }
                    });
            try {
                // DeviceFactory keeps the device in a private static field, which is replaced here
                // with the recorder.
                Field f = org.microemu.device.DeviceFactory.class.getDeclaredField("device");
                f.setAccessible(true);
                f.set(null, recorder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return vibrations;
    }
}
