// Test helper: starts the game's MIDlet as MicroEmulator does (its headless launcher and MIDlet class
// loader, so resources and the record store resolve as in a run), presses keys and reads the game's statics.
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public final class Midlet {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static Class<?> game;

    private Midlet() {
    }

    /** Starts the MIDlet once per test JVM, with a record store of its own that outlives a restart. */
    public static void start() throws Exception {
        if (game == null) {
            if (System.getProperty("midlet.home") == null) {
                File home = Files.createTempDirectory("midlet").toFile();
                System.setProperty("midlet.home", home.getPath());
                System.setProperty("user.home", home.getPath());
            }
            Headless.main(new String[] {"--rms", "file", "GloftKBPB"});
            game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameScreen");
        }
    }

    /** Ends the MIDlet as the host does when the phone closes it, and starts it again. */
    public static void restart() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Thread.sleep(500);
        MIDletBridge.getMicroEmulator().notifyDestroyed(MIDletBridge.getMIDletContext());
        game = null;
        start();
    }

    public static Class<?> type(String name) throws Exception {
        return game.getClassLoader().loadClass(name);
    }

    public static Object get(String className, String field) throws Exception {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static int intOf(String field) throws Exception {
        return ((Number) get("GameScreen", field)).intValue();
    }

    public static void set(String className, String field, Object value) throws Exception {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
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
        while (intOf("delayedCommand") > 0) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    /** Presses and releases a key, held for a few frames as a person would. */
    public static void press(int keyCode) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(150);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    private static final java.util.List<Integer> vibrations = new java.util.ArrayList<Integer>();

    /**
     * The durations of each Display.vibrate(ms) the game asks of the device from now on (MicroEmulator's own device
     * ignores them): the device is wrapped once per start so that every call is recorded and then passed on.
     */
    public static java.util.List<Integer> vibrations() {
        final org.microemu.device.Device device = org.microemu.device.DeviceFactory.getDevice();
        if (!java.lang.reflect.Proxy.isProxyClass(device.getClass())) {
            Object recorder = java.lang.reflect.Proxy.newProxyInstance(Midlet.class.getClassLoader(),
                    new Class<?>[] {org.microemu.device.Device.class}, (proxy, method, args) -> {
                        if (method.getName().equals("vibrate")) {
                            vibrations.add((Integer) args[0]);
                        }
                        try {
                            return method.invoke(device, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            try {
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
