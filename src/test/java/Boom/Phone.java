package Boom;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Test helper: runs the MIDlet in MicroEmulator in this JVM, as the README starts it, and works
 * its keys as a user does.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** URLs the MIDlet handed to the platform. */
    public static final Vector requests = new Vector();
    private static final String PREFIX = "the following URL:";

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text != null && text.indexOf(PREFIX) >= 0) {
                    requests.addElement(text.substring(text.indexOf(PREFIX) + PREFIX.length()).trim());
                }
            }
        });
    }

    private Phone() {
    }

    /** Starts Boom.Midlet and waits for the main menu. Extra arguments go before the class. */
    public static Displayable start(String[] extra) throws Exception {
        String[] args = new String[extra.length + 5];
        args[0] = "--appclassloader";
        args[1] = "system";
        args[2] = "--impl";
        args[3] = "stubs.SmsBilling";
        System.arraycopy(extra, 0, args, 4, extra.length);
        args[args.length - 1] = "Boom.Midlet";
        Headless.main(args);
        return shown(waitFor(MainMenuCanvas.class, 10000));
    }

    /** Waits for the menu's first paint, which sets the list its keys move over. */
    public static Displayable shown(Displayable menu) throws Exception {
        for (int i = 0; i < 200 && get(menu, "currentItems") == null; i++) {
            Thread.sleep(50);
        }
        return menu;
    }

    public static Displayable start() throws Exception {
        return start(new String[0]);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    public static void press(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        settle();
    }

    public static void release(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        settle();
    }

    /** Waits until the event thread has handled what was queued before. */
    public static void settle() throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            long end = System.currentTimeMillis() + 15000;
            while (!ran[0] && !ended() && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
    }

    /** Presses and releases each key in turn. */
    public static void keys(int[] keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            release(keys[i]);
        }
    }

    /** Waits until a screen of the given class is shown, and returns it. */
    public static Displayable waitFor(Class type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            if (type.isInstance(shown)) {
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shown; current " + current());
    }

    /** True once the MIDlet has ended and the emulator's launcher took over. */
    public static boolean ended() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
    }

    /** Reads a field of any access, declared on the object's class or a superclass. */
    public static Object get(Object target, String name) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static int getInt(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }
}
