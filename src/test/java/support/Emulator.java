package support;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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
        Headless.main(new String[] {"--rms", "memory", "target/lbs.jad"});
        Displayable shown = current();
        // The emulator starts MIDlet-1 by itself; closing it brings up the launcher for the others.
        if (!MIDletBridge.getAppProperty("MIDlet-1").startsWith(midlet + ",")) {
            MIDletBridge.notifyDestroyed();
            shown = waitFor(d -> "Launcher".equals(d.getTitle()));
        }
        if (shown instanceof List && "Launcher".equals(shown.getTitle())) {
            List launcher = (List) shown;
            for (int i = 0; i < launcher.size(); i++) {
                if (launcher.getString(i).equals(midlet)) {
                    launcher.setSelectedIndex(i, true);
                    // The launcher's own Start reloads the JAD, which starts MIDlet-1 again; this
                    // starts the selected MIDlet the way the emulator starts the first one.
                    Common emulator = (Common) MIDletBridge.getMicroEmulator();
                    Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
                    startMidlet.setAccessible(true);
                    startMidlet.invoke(emulator, emulator.getLauncher().getSelectedMidletEntry().getMIDletClass(), MIDletBridge.getMIDletAccess());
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

    /** A class of the suite, as the MIDlet's class loader has it. */
    public static Class<?> suiteClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
    }
}
