package com.pelmerel.demoapp;

import static support.Emulator.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GpsReceiver;
import support.Emulator;

/**
 * DemoMIDlet's position side, started from the JAD: GPS Configuration, the GPS simulator (key 7),
 * the GPS engine reading the receiver stand-in (key 9), stopping (key 0), and the 5 s timer.
 * They share one emulator and run by name, so key 7 starts the simulator at its first fix.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoMIDletGpsTest {

    private static final String MENU = "GeoStudio 1.0";

    private static GpsReceiver receiver;

    @BeforeClass
    public static void startDemo() throws Exception {
        receiver = new GpsReceiver(0, GpsReceiver.TRACK);
        Emulator.start("DemoMIDlet");
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        receiver.stop();
    }

    /** Waits for a screen of that title (a list screen draws its own). */
    private static Displayable shows(String title) throws Exception {
        return Emulator.waitFor(d -> {
            try {
                return title.equals(d instanceof Canvas ? field(d, "title") : d.getTitle());
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Presses a digit on the main menu; with a notice, waits until it has gone. */
    private static void key(char digit, boolean notice) throws Exception {
        shows(MENU);
        Emulator.key(digit);
        if (notice) {
            Emulator.waitFor(d -> d instanceof Alert);
            shows(MENU);
        }
    }

    /** Selects the main menu's entry of that text. */
    private static Displayable menu(String entry, String title) throws Exception {
        Displayable menu = shows(MENU);
        Vector<?> items = (Vector<?>) field(menu, "items");
        for (int i = 0; i < items.size(); i++) {
            if (entry.equals(field(items.get(i), "topText"))) {
                menu.getClass().getField("selectedIndex").setInt(menu, i);
            }
        }
        Emulator.command("Select");
        return shows(title);
    }

    private static void type(Displayable form, String label, String text) {
        for (int i = 0; i < ((Form) form).size(); i++) {
            if (label.equals(((Form) form).get(i).getLabel())) {
                ((TextField) ((Form) form).get(i)).setString(text);
            }
        }
    }

    /** "My current location" as DemoMIDlet keeps it, or null. */
    private static double[] myLocation() throws Exception {
        Object at = Emulator.suiteClass("com.pelmerel.demoapp.DemoMIDlet").getField("currentLocation").get(null);
        return at == null ? null : new double[] {(Double) field(at, "latitude"), (Double) field(at, "longitude")};
    }

    /** Waits for my location to be known and differ from that one. */
    private static double[] nextLocation(double[] before) throws Exception {
        for (int i = 0; i < 150; i++) {
            double[] at = myLocation();
            if (at != null && (before == null || at[0] != before[0] || at[1] != before[1])) {
                return at;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("my location did not change");
    }

    @Test
    public void gpsConfigurationGoesBackToTheMenu() throws Exception {
        menu("GPS Configuration", "GPS Configuration");
        Emulator.command("Back");
        shows(MENU);
    }

    /** From the JAD box's north-east corner a step out, back at the corner, then a step inside. */
    @Test
    public void key7GivesAFixEveryTwoSecondsBouncingOffTheJadBox() throws Exception {
        double[] at = myLocation();
        key('7', false);
        for (int i = 0; i < 3; i++) {
            long since = System.currentTimeMillis();
            at = nextLocation(at);
            assertEquals(41.95 + 0.0005 * (1 - i), at[0], 1e-9);
            assertEquals(12.55 + 0.00015 * (1 - i), at[1], 1e-9);
            assertEquals(i == 0 ? 0 : 2000, System.currentTimeMillis() - since, 400);
        }
    }

    @Test
    public void key9FollowsTheReceiverSetInGpsConfiguration() throws Exception {
        type(menu("GPS Configuration", "GPS Configuration"), "Receiver URL", "socket://127.0.0.1:" + receiver.port());
        Emulator.command("Save");
        key('9', false);
        double[] at = myLocation();
        for (int i = 0; i < 2; i++) {
            at = nextLocation(at);
            double[] track = receiver.position(System.currentTimeMillis());
            assertEquals(track[0], at[0], 0.0005);
            assertEquals(track[1], at[1], 0.0005);
        }
        Object row = ((Vector<?>) field(menu("My Locations", "My Locations"), "items")).get(0);
        assertEquals("My current location", field(row, "topText"));
        String[] shown = ((String) field(row, "bottomText")).replaceAll("[\\[\\]]", "").split(", ");
        double[] track = receiver.position(System.currentTimeMillis());
        assertEquals(track[0], Double.parseDouble(shown[0]), 0.0005);
        assertEquals(track[1], Double.parseDouble(shown[1]), 0.0005);
        Emulator.command("Back");
    }

    @Test
    public void locationStopsOnKey0() throws Exception {
        key('7', true);
        double[] at = nextLocation(myLocation());
        long since = System.currentTimeMillis();
        nextLocation(at);
        // one fix every 2 s: the simulator stopped by key 9 before gives none of its own
        assertEquals(2000, System.currentTimeMillis() - since, 400);
        key('0', true);
        assertNull(myLocation());
        Thread.sleep(2500);
        assertNull(myLocation());
        // with my location unknown, key 2 opens the Set location form with empty coordinates
        key('2', false);
        Displayable form = shows("Set location");
        assertEquals("", ((TextField) ((Form) form).get(0)).getString());
        Emulator.command("Back");
        shows(MENU);
    }

    @Test
    public void everyFiveSecondsTheScreenIsRefreshed() throws Exception {
        key('1', false);
        nextLocation(null);
        key('6', false);
        Displayable form = shows("Add contact");
        type(form, "FirstName", "Ann");
        type(form, "PhoneNr", "+15551111");
        Emulator.command("Ok");
        shows("Add contact");
        Emulator.command("Back");
        Object row = ((Vector<?>) field(menu("My Contacts", "Contacts"), "items")).lastElement();
        Object shown = field(row, "bottomText");
        // A row put out of date shows its contact again at the next tick, and the tick after comes 5 s later.
        long[] ticks = new long[2];
        for (int i = 0; i < 2; i++) {
            row.getClass().getField("bottomText").set(row, "out of date");
            long set = System.currentTimeMillis();
            while ("out of date".equals(field(row, "bottomText"))) {
                assertTrue(System.currentTimeMillis() - set < 6000);
                Thread.sleep(10);
            }
            ticks[i] = System.currentTimeMillis();
            assertEquals(shown, field(row, "bottomText"));
        }
        assertEquals(5000, ticks[1] - ticks[0], 400);
        Emulator.command("Back");
    }
}
