package support;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs the suite in MicroEmulator in this JVM, from target/lbs.jad as a user starts it, and
 * drives the current screen: its commands, its keys, and the suite's own classes.
 */
public final class Emulator {

    private Emulator() {
    }

    /** Starts the suite from its JAD and launches the MIDlet of that name from the launcher. */
    public static void start(String midlet) throws Exception {
        start(midlet, "memory");
    }

    /** Points ${user.home}, where file RMS is kept, at an emptied directory. */
    public static void freshHome(String dir) throws Exception {
        File home = new File(dir);
        new ProcessBuilder("rm", "-rf", home.getPath()).start().waitFor();
        System.setProperty("user.home", home.getAbsolutePath());
    }

    /** The same, with RMS kept in memory or ("file") under ${user.home}/.microemulator. */
    public static void start(String midlet, String rms) throws Exception {
        Headless.main(new String[] {"--rms", rms, "target/lbs.jad"});
        Displayable shown = current();
        // The emulator starts the JAD's first MIDlet; another one is started from the launcher,
        // which reopens the JAD (and so starts the first MIDlet again) unless its URL is cleared.
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        if (!(shown instanceof List) && !midlet.equals(emulator.getLauncher().getSelectedMidletEntry().getName())) {
            emulator.notifyDestroyed(MIDletBridge.getMIDletContext());
            shown = waitFor(d -> "Launcher".equals(d.getTitle()));
            Field url = emulator.getClass().getDeclaredField("midletClassOrUrl");
            url.setAccessible(true);
            url.set(emulator, null);
        }
        if (shown instanceof List && "Launcher".equals(shown.getTitle())) {
            List launcher = (List) shown;
            for (int i = 0; i < launcher.size(); i++) {
                if (launcher.getString(i).equals(midlet)) {
                    launcher.setSelectedIndex(i, true);
                    display().commandAction(List.SELECT_COMMAND, launcher);
                    waitFor(d -> d != launcher);
                    return;
                }
            }
            throw new AssertionError("no MIDlet " + midlet + " in the JAD");
        }
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() throws InterruptedException {
        return waitFor(d -> true);
    }

    /** Waits up to 10 s for a current screen that matches. */
    public static Displayable waitFor(java.util.function.Predicate<Displayable> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            DisplayAccess access = MIDletBridge.getMIDletAccess() == null ? null : display();
            Displayable d = access == null ? null : access.getCurrent();
            if (d != null && match.test(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such screen; current: " + (display() == null ? null : display().getCurrent()));
    }

    /** Presses the command of that label on the current screen. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                display().commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Presses the keys on the current screen and waits until the MIDlet has taken them. */
    public static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
        java.util.concurrent.CountDownLatch taken = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(taken::countDown);
        taken.await();
    }

    /** A class of the suite, as the MIDlet's class loader has it. */
    public static Class<?> suiteClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
    }

    /** A public field of a suite object, or null. */
    public static Object field(Object o, String name) {
        try {
            return o.getClass().getField(name).get(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Any field of a suite object, private ones included. */
    public static Object privateField(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until the map layer shows an image other than the one it had, with no request pending. */
    public static void awaitImage(Object layer, Object old) throws Exception {
        for (int i = 0; i < 100 && (privateField(layer, "currentImage") == old || privateField(layer, "pendingRequest") != null); i++) {
            Thread.sleep(100);
        }
        if (privateField(layer, "currentImage") == old || privateField(layer, "pendingRequest") != null) {
            throw new AssertionError("no new map image");
        }
    }

    /** The rows of a list screen: "top text / bottom text" of each cell. */
    public static java.util.List<String> rows(Displayable screen) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (Object cell : (Vector<?>) field(screen, "items")) {
            rows.add(field(cell, "topText") + " / " + field(cell, "bottomText"));
        }
        return rows;
    }

    /** Calls the public method of that name and argument count on a suite object. */
    public static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A suite coordinate (unnamed.ConnectionContext). */
    public static Object point(double lat, double lon) throws Exception {
        return suiteClass("unnamed.ConnectionContext").getConstructor(double.class, double.class, float.class)
                .newInstance(lat, lon, 0f);
    }
}
