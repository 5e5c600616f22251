/*
 * A test harness around one MicroEmulator run shared by every test. start boots the MIDlet
 * headless once per JVM and wraps the emulator in a proxy. The proxy records platform requests and
 * notes notifyDestroyed before passing every call on. key, hold and tap act on the static canvas
 * and pause so the game thread can react. waitFor polls conditions, and get, set and call reach
 * private fields and methods by reflection. Since the state is static, canvas must point at the
 * phone that a call is meant for.
 */
package game;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, headless and in this JVM, and drives its canvas
 * through the canvas's own key and pointer handlers. The emulator's platform requests and
 * MIDlet ends are recorded on their way through.
 */
final class Emulator {

    /**
     * The canvas that the key, tap and call helpers act on; BluetoothTest repoints it for each
     * phone.
     */
    static GameCanvas canvas;

    /** The menu state seen when the canvas first came on screen. */
    static int firstState = -1;

    /**
     * The argument of every platformRequest, oldest first; it is never cleared, so tests compare
     * its size before and after a step.
     */
    static final Vector requests = new Vector();

    static boolean destroyed;

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * synchronized together with the null check makes the emulator boot at most once; later calls
     * return the same canvas.
     */
    static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            // The memory record store starts each JVM with an empty store, and the resizable
            // device is 640 by 360.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "640", "360", "game.EarthMidlet"});
            final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
            // The proxy is installed after boot, so only calls made from then on are recorded.
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                    new Class[] {MicroEmulator.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("platformRequest")) {
                                requests.addElement(args[0]);
                            } else if (method.getName().equals("notifyDestroyed")) {
                                destroyed = true;
                            }
                            try {
                                return method.invoke(emulator, args);
                            } catch (InvocationTargetException e) {
                                // Unwrapping rethrows the emulator's own exception instead of
                                // reflection's wrapper.
                                throw e.getCause();
                            }
                        }
                    }));
            waitFor(() -> EarthMidlet.canvas != null && EarthMidlet.canvas.isShown());
            canvas = EarthMidlet.canvas;
            // firstState is read as soon as the canvas shows, before the menu moves on from its
            // first state.
            firstState = canvas.menuScreen.state;
        }
        return canvas;
    }

    /** Starts the MIDlet and waits for its main menu. */
    static GameCanvas mainMenu() throws Exception {
        start();
        waitFor(() -> canvas.menuScreen.state == 1);
        return canvas;
    }

    static void waitFor(Condition condition) throws Exception {
        // Polls every 5 ms for up to 20 seconds and fails with an AssertionError when time runs
        // out; a condition that throws ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Presses a key until the game thread has taken it, then releases it. */
    static void key(int code) throws Exception {
        canvas.keyPressed(code);
        long end = System.currentTimeMillis() + 300;
        // The game thread clears lastKey once it has taken the key. After 300 ms the key is
        // released anyway, so a lost key fails a later assertion instead of hanging the test.
        while (canvas.lastKey != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        canvas.keyReleased(code);
        // The 40 ms pause gives the game thread time to handle the release before the next step.
        Thread.sleep(40);
    }

    /** Holds a key down until the condition holds. */
    static void hold(int code, Condition until) throws Exception {
        canvas.keyPressed(code);
        waitFor(until);
        canvas.keyReleased(code);
    }

    static void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        Thread.sleep(40);
    }

    static void tap(Button button) throws Exception {
        tap(button.x + 5, button.y + 5);
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(canvas, name)).intValue();
    }

    static boolean is(String name) throws Exception {
        return ((Boolean) get(canvas, name)).booleanValue();
    }

    static Block[] pieces(String name) throws Exception {
        return (Block[]) get(canvas, name);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    static Object call(String name, Object... args) throws Exception {
        for (Method method : GameCanvas.class.getDeclaredMethods()) {
            // Matches by name and argument count only, so the first declared method with that
            // count is invoked; the arguments must already be the boxed types it expects.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(canvas, args);
                } catch (InvocationTargetException e) {
                    // Rethrows what the method itself threw, not the reflection wrapper.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
