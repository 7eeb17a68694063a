/*
 * Runs DemoMIDlet's SMS exchanges against a message centre started on port 5017, whose address is
 * set as the sms.centre system property. Contacts and their privacy rules are written straight
 * into the suite's ContactManager and PolicyStore by reflection, and the screens are then driven
 * by keys and commands. Outgoing messages are found by polling the centre's list for one from
 * +15550000 on port 5005 and removing it, so each message is matched only once; incoming ones are
 * injected into the centre. Each test starts DemoMIDlet itself, and only the rules test begins
 * from a fresh home.
 */
package com.pelmerel.demoapp;

import static support.Emulator.field;
import static support.Emulator.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.MessageCentre;
import support.Emulator;

/**
 * DemoMIDlet's SMS jobs against the loopback message centre: My Contacts' Send location and
 * Request location, a received location moving the contact, the privacy rules answering a
 * location request, and the GeoAgent. The phone is +15550000, SmsManager's port 5005.
 */
public class SmsTest {

    private static MessageCentre centre;

    @BeforeClass
    public static void startCentre() throws Exception {
        centre = new MessageCentre(5017);
        System.setProperty("sms.centre", "localhost:5017"); // not the default 5016 other runs may use
    }

    @AfterClass
    public static void stopCentre() throws Exception {
        centre.stop();
    }

    /** Opens the main menu's entry at that row. */
    private static Displayable open(int row, String title) throws Exception {
        // One -2 key is sent per row, so the menu's selection must start at row 0; Select is
        // pressed only after the menu shows the wanted index.
        Displayable menu = Emulator.waitFor(d -> "GeoStudio 1.0".equals(field(d, "title")));
        for (int i = 0; i < row; i++) {
            Emulator.key(-2);
        }
        Emulator.waitFor(d -> d == menu && field(d, "selectedIndex").equals(row));
        Emulator.command("Select");
        return Emulator.waitFor(d -> title.equals(field(d, "title")));
    }

    /** Adds a contact with that privacy rule (2 send, 1 ask, 0 never), as the Privacy manager saves it. */
    private static void addContact(String name, String number, int rule) throws Exception {
        Class<?> contactClass = Emulator.suiteClass("unnamed.Contact");
        Object contact = contactClass.newInstance();
        contactClass.getField("firstName").set(contact, name);
        contactClass.getField("lastName").set(contact, "Test");
        // msid is an Option built from the int 0 and the number.
        contactClass.getField("msid").set(contact, Emulator.suiteClass("unnamed.Option")
                .getConstructor(int.class, String.class).newInstance(0, number));
        Class<?> manager = Emulator.suiteClass("unnamed.ContactManager");
        manager.getMethod("addContact", contactClass).invoke(manager.getMethod("getInstance").invoke(null), contact);
        Class<?> policies = Emulator.suiteClass("unnamed.PolicyStore");
        Object store = policies.getMethod("getInstance").invoke(null);
        // getFlag(number, true) gives the number's flag object; setState stores the rule on it and
        // save writes it under the same number.
        Object flag = policies.getMethod("getFlag", String.class, boolean.class).invoke(store, number, true);
        flag.getClass().getMethod("setState", int.class).invoke(flag, rule);
        policies.getMethod("save", flag.getClass(), String.class).invoke(store, flag, number);
    }

    /** Waits up to 10 s for the centre to carry a message to that number; its text. */
    private static String messageTo(String number) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The list is copied before scanning, so messages the centre adds meanwhile do not
            // disturb the loop; 200 polls of 50 ms make the 10 s. Removing the match lets the next
            // call find the next message to the same number.
            for (MessageCentre.Sms sms : new ArrayList<>(centre.messages)) {
                if (sms.to.equals(number) && sms.from.equals("+15550000") && sms.port == 5005) {
                    centre.messages.remove(sms);
                    return sms.text;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message to " + number);
    }

    @Test
    public void myContactsSendAndRequestLocationAndAReceivedLocationMovesTheContact() throws Exception {
        Emulator.start("DemoMIDlet");
        addContact("Dan", "+15552001", 1);
        Displayable contacts = open(1, "Contacts");
        // No location has been received yet, so the row shows Not known.
        assertEquals("[Dan Test / [Not known]]", rows(contacts).toString());

        Emulator.command("Send location");
        String sent = messageTo("+15552001");
        // A LOC message holds latitude, longitude, a third field and the text; 37.375137,
        // -121.913738 is the position used when none has been set.
        assertTrue(sent, sent.startsWith("LOC,37.375137,-121.913738,") && sent.endsWith(",Hey where are you?"));
        Emulator.command("Request location");
        assertEquals("REQ,Hey where are you?", messageTo("+15552001"));

        // An injected LOC from the contact rewrites the row's coordinates on the list that is
        // still shown.
        centre.inject("+15552001", "+15550000", 5005, "LOC,41.9,12.5,1700000000000,Here I am");
        Emulator.waitFor(d -> d == contacts && rows(d).toString().equals("[Dan Test / [41.9, 12.5]]"));
    }

    @Test
    public void aLocationRequestIsAnsweredByTheSendersSavedRule() throws Exception {
        Emulator.freshHome("target/sms-home");
        Emulator.start("DemoMIDlet", "file");
        addContact("Ann", "+15551001", 2);
        addContact("Cy", "+15551002", 1);
        addContact("Bob", "+15551003", 0);
        Emulator.command("Exit");
        Emulator.start("DemoMIDlet", "file"); // the rules come from the record store

        Displayable contacts = open(1, "Contacts");
        Class<?> demo = Emulator.suiteClass("com.pelmerel.demoapp.DemoMIDlet");
        List<Object> icons = new ArrayList<>();
        for (Object cell : (Vector<?>) field(contacts, "items")) {
            icons.add(field(cell, "icon"));
        }
        // Icons follow the rules in the order added: green for rule 2, yellow for 1, red for 0.
        // The green one is read from DisplayHolder and the others from DemoMIDlet.
        assertEquals(Arrays.asList(Emulator.suiteClass("unnamed.DisplayHolder").getField("presenceGreenIcon").get(null),
                demo.getField("presenceYellowIcon").get(null), demo.getField("presenceRedIcon").get(null)), icons);

        // The denied request is injected first; only the ask rule brings up a Confirm alert, and
        // Yes sends the location.
        centre.inject("+15551003", "+15550000", 5005, "REQ,Where are you?");
        centre.inject("+15551002", "+15550000", 5005, "REQ,Where are you?");
        Alert ask = (Alert) Emulator.waitFor(d -> d instanceof Alert && "Confirm".equals(d.getTitle()));
        assertEquals("Cy Test asks for your location: Where are you?", ask.getString());
        Emulator.command("Yes");
        assertTrue(messageTo("+15551002").startsWith("LOC,37.375137,-121.913738,"));
        Emulator.waitFor(d -> d == contacts);
        // The send rule answers without any prompt.
        centre.inject("+15551001", "+15550000", 5005, "REQ,Where are you?");
        assertTrue(messageTo("+15551001").startsWith("LOC,37.375137,-121.913738,"));
        // messageTo removes only matched messages, so any reply to the denied number would still
        // be in the list.
        for (MessageCentre.Sms sms : centre.messages) {
            assertTrue("sent to the denied contact: " + sms, !sms.to.equals("+15551003"));
        }
    }

    @Test
    public void geoAgentIsSentMyPositionAndItsAlertsAreListed() throws Exception {
        Emulator.start("DemoMIDlet");
        Emulator.waitFor(d -> "GeoStudio 1.0".equals(field(d, "title")));
        // Key 2's form sets the GeoAgent number; on Ok the agent is sent a LOC with the position.
        Emulator.key('2');
        Form form = (Form) Emulator.waitFor(d -> "Set location".equals(d.getTitle()));
        for (int i = 0; i < form.size(); i++) {
            if ("GeoAgent MSID".equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString("+15553000");
            }
        }
        Emulator.command("Ok");
        assertTrue(messageTo("+15553000").startsWith("LOC,37.375137,-121.913738,"));

        centre.inject("+15553000", "+15550000", 5005, "LOC,37.38,-121.92,1700000000000,Traffic jam on 101");
        Vector<?> received = (Vector<?>) field(Emulator.privateField(MIDletBridge.getCurrentMIDlet(), "geoAgent"), "alerts");
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            Thread.sleep(50); // the alert arrives on SmsManager's thread; no screen changes
        }
        Emulator.waitFor(d -> d == form);
        Emulator.command("Back");
        Displayable alerts = open(3, "GeoAlerts");
        // The alert row has no top text and shows the message, then latitude, longitude and a
        // third value of 0.0.
        assertEquals("[null / Traffic jam on 101\n37.38,-121.92,0.0]", rows(alerts).toString());
    }
}
