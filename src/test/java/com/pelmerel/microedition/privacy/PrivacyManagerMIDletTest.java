/*
 * Drives the PrivacyManager MIDlet in the emulator with RMS kept in files under an emptied home
 * directory. It adds two contacts through the suite's own ContactManager by reflection, then
 * restarts the MIDlet so the list is awaited with both rows. It changes Bob's rule twice through
 * the rule screen, opens and leaves the log, and counts the log lines kept across restarts at two
 * log levels. Finally it exits and starts again to see the last rule read back from storage.
 */
package com.pelmerel.microedition.privacy;

import static support.Emulator.field;
import static support.Emulator.rows;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import support.Emulator;

public class PrivacyManagerMIDletTest {

    /** Waits for a new list screen of that title and size. */
    private static Displayable screen(String title, int size, Displayable old) throws InterruptedException {
        // A non-null old rejects the screen instance already seen, so only a newly built list
        // matches; null accepts any. The title is read as a public field, and field returns null
        // where there is none, so other screens never match.
        return Emulator.waitFor(d -> d != old && title.equals(field(d, "title")) && rows(d).size() == size);
    }

    /**
     * Suite classes come from the MIDlet's class loader, so the contact is built and stored by
     * reflection; msid holds an Option made from 0 and the number.
     */
    private static void addContact(String first, String last, String number) throws Exception {
        Class<?> contactClass = Emulator.suiteClass("unnamed.Contact");
        Object contact = contactClass.newInstance();
        contactClass.getField("firstName").set(contact, first);
        contactClass.getField("lastName").set(contact, last);
        contactClass.getField("msid").set(contact, Emulator.suiteClass("unnamed.Option")
                .getConstructor(int.class, String.class).newInstance(0, number));
        Class<?> manager = Emulator.suiteClass("unnamed.ContactManager");
        // getInstance is static, hence the null receiver.
        manager.getMethod("addContact", contactClass).invoke(manager.getMethod("getInstance").invoke(null), contact);
    }

    @Test
    public void ruleIsSavedShownAndKeptOverRestart() throws Exception {
        // Without an empty home, rules saved by an earlier run would show instead of the default.
        Emulator.freshHome("target/privacy-home");

        // "file" keeps records on disk, which the Exit and start at the end depend on.
        Emulator.start("PrivacyManager", "file");
        addContact("Ann", "Lee", "+15550001");
        addContact("Bob", "Ray", "+15550002");
        // The contacts list is awaited only after this pause and start.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Displayable contacts = screen("Privacy manager", 2, null);
        assertEquals("[Ann Lee / [Ask first], Bob Ray / [Ask first]]", rows(contacts).toString());

        Emulator.key(-2); // down to Bob
        // Keys are handled asynchronously, so Select waits until the selection has moved to row 1.
        Emulator.waitFor(d -> field(d, "selectedIndex").equals(1));
        Emulator.command("Select");
        Displayable rules = screen("Change rule for Bob Ray", 3, null);
        Emulator.key(-2);
        Emulator.key(-2); // down to "Never allow"
        // Two downs from row 0 land on index 2; d == rules checks the keys reached the rule
        // screen.
        Emulator.waitFor(d -> d == rules && field(d, "selectedIndex").equals(2));
        Emulator.command("Select");
        // Passing contacts as old skips the list shown before the change.
        Displayable changed = screen("Privacy manager", 2, contacts);
        assertEquals("[Ann Lee / [Ask first], Bob Ray / [Never allow to see my loc]]", rows(changed).toString());

        // A second change of the same rule replaces the first.
        Emulator.key(-2);
        // The new list starts at row 0, so one down selects Bob.
        Emulator.waitFor(d -> d == changed && field(d, "selectedIndex").equals(1));
        Emulator.command("Select");
        // A new rule screen is required; Select then takes its first row unmoved, which the next
        // assertion shows is "Send location automatically".
        screen("Change rule for Bob Ray", 3, rules);
        Emulator.command("Select");
        Displayable again = screen("Privacy manager", 2, changed);
        assertEquals("[Ann Lee / [Ask first], Bob Ray / [Send location automatically]]", rows(again).toString());

        Emulator.command("Show log");
        Emulator.waitFor(d -> "Logger".equals(d.getTitle()));
        Emulator.command("Back");
        // Back returns to the same list instance, not a rebuilt one.
        Emulator.waitFor(d -> d == again);

        // Each start logs the deltas at level 0: twenty shown at Level:Low stay at High, where a
        // further start's line is not shown.
        Emulator.command("Show log");
        Emulator.waitFor(d -> "Logger".equals(d.getTitle()));
        Emulator.command("Level:Low");
        Displayable shown = again;
        // The loop runs 21 starts: i from 0 to 19 under Low, and i == 20 after switching to High.
        for (int i = 0; i <= 20; i++) {
            if (i == 20) {
                Emulator.command("Show log");
                Emulator.waitFor(d -> "Logger".equals(d.getTitle()));
                Emulator.command("Level:High");
            }
            MIDletBridge.getMIDletAccess().pauseApp();
            MIDletBridge.getMIDletAccess().startApp();
            shown = screen("Privacy manager", 2, shown);
        }
        Emulator.command("Show log");
        // Exactly twenty log items are expected, one for each start made under Low.
        assertEquals(20, ((Form) Emulator.waitFor(d -> "Logger".equals(d.getTitle()))).size());
        Emulator.command("Back");
        Emulator.waitFor(d -> "Privacy manager".equals(field(d, "title")));

        // After Exit and a new start in file mode, the rule is read back from storage; again as
        // old keeps the previous run's list from matching.
        Emulator.command("Exit");
        Emulator.start("PrivacyManager", "file");
        assertEquals("[Ann Lee / [Ask first], Bob Ray / [Send location automatically]]",
                rows(screen("Privacy manager", 2, again)).toString());
    }
}
