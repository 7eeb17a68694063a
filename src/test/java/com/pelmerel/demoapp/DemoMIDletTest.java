/*
 * Drives DemoMIDlet inside the emulator through its main menu, number keys and commands, checking
 * each job's screens against a locally started tile server and a service gateway built with that
 * tile server's address. Class setup creates a fresh emulator home, starts both servers on port 0
 * and reads their ports back, starts the MIDlet, and points the suite's ProtocolCodec at the
 * gateway; toMenu then puts every test back on the main menu. The helpers wait on the current
 * Displayable with Emulator.waitFor, read private UI state by reflection, and retry commands until
 * the screen offers them, so the tests tolerate the MIDlet's asynchronous screen changes. The
 * network-failure switch and simulation mode are restored in finally blocks, but a position chosen
 * with keys 1, 2 or 3 carries over, so tests that depend on a place select it first.
 */
package com.pelmerel.demoapp;

import static support.Emulator.awaitImage;
import static support.Emulator.call;
import static support.Emulator.field;
import static support.Emulator.privateField;
import static support.Emulator.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.ServiceGateway;
import standin.TileServer;
import support.Emulator;

/**
 * DemoMIDlet's menu jobs from the JAD, against the gateway and tile stand-ins, driven by its keys
 * and commands: Geosearch, My Contacts, My Locations and GeoAlerts with Show on map and Navigate
 * to, the hidden keys, and the provider chosen for an area.
 */
public class DemoMIDletTest {

    /**
     * Key code that moves a list's selection one row down; select() sends -1 when it has to move
     * the other way.
     */
    private static final int DOWN = -2;
    private static final String MENU = "GeoStudio 1.0";

    private static TileServer tiles;
    private static ServiceGateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        // The tests compare exact list contents, such as the seeded landmarks, so the run starts
        // from a fresh home directory rather than one left behind by an earlier run.
        Emulator.freshHome("target/demo-home");
        // The tile server is started first because the gateway's constructor needs the tile
        // server's port for its /tiles URL.
        tiles = new TileServer(0);
        gateway = new ServiceGateway(0, "http://localhost:" + tiles.port() + "/tiles");
        startDemo();
    }

    private static void startDemo() throws Exception {
        // Used both by class setup and after Exit in the first test, so a restart gets the same
        // "file" argument and the same service URL.
        Emulator.start("DemoMIDlet", "file");
        // ProtocolCodec is looked up through the suite's class loader, and its static service URL
        // is set to the gateway, so the MIDlet's requests are addressed to the local gateway.
        Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
        tiles.stop();
    }

    /** Each job starts at the main menu. */
    @Before
    public void toMenu() throws Exception {
        // getMainMenu is a static method of DemoMIDlet as loaded in the suite and takes the
        // running MIDlet; making its result current directly means a test that failed on another
        // screen does not leave the next test there.
        Class<?> demo = Emulator.suiteClass(DemoMIDlet.class.getName());
        Object menu = demo.getMethod("getMainMenu", demo).invoke(null, MIDletBridge.getCurrentMIDlet());
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent((Displayable) menu);
        list(MENU);
    }

    /** Presses the command once the current screen has it. */
    private static void press(String label) throws Exception {
        // Emulator.command throws AssertionError while the current screen lacks the command; 101
        // tries with 100 ms between them give a screen about 10 s to appear before the last error
        // is rethrown.
        for (int i = 0;; i++) {
            try {
                Emulator.command(label);
                return;
            } catch (AssertionError e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The instruction the text route screen shows, "[index/count] text", or "". */
    private static String instruction(Displayable route) {
        try {
            // wrappedLines is private, so privateField reads it; joining the wrapped lines with
            // spaces gives one string such as "[2/5] Turn left".
            return String.join(" ", (String[]) privateField(route, "wrappedLines"));
        } catch (Exception e) {
            // Any failure, including a screen without that field, yields "", so the waitFor
            // predicates that use this simply keep waiting.
            return "";
        }
    }

    /** West, south, east and north edges of the map layer's view. */
    private static double[] box(Object layer) throws Exception {
        // Entry 0 of getCorners supplies the west and south edges and entry 1 the east and north
        // edges.
        Object[] corners = (Object[]) call(call(layer, "getArea"), "getCorners");
        return new double[] {(Double) field(corners[0], "longitude"), (Double) field(corners[0], "latitude"),
            (Double) field(corners[1], "longitude"), (Double) field(corners[1], "latitude")};
    }

    private static Displayable list(String title) throws InterruptedException {
        // The title is read from the screen's title field by reflection, and isShown must hold
        // too, so a list that is current but not yet displayed is not taken.
        return Emulator.waitFor(d -> title.equals(field(d, "title")) && d.isShown());
    }

    private static Displayable screen(String type) throws InterruptedException {
        return Emulator.waitFor(d -> d.getClass().getSimpleName().equals(type));
    }

    /** Moves the selection of the list to that row. */
    private static void select(Displayable list, int row) throws InterruptedException {
        // Each pass sends one key and then waits until selectedIndex differs from the value read
        // before it, so keys are never sent faster than the list moves; going from index 1 to row
        // 3 sends DOWN twice, the second only after the first move is seen. at is declared inside
        // the loop so that each lambda captures that pass's index.
        while (!field(list, "selectedIndex").equals(row)) {
            int at = (Integer) field(list, "selectedIndex");
            Emulator.key(at < row ? DOWN : -1);
            Emulator.waitFor(d -> !field(list, "selectedIndex").equals(at));
        }
    }

    /** Presses a digit key on the main menu and waits until the MIDlet has taken it. */
    private static void menuKey(char key) throws InterruptedException {
        // Waiting for the menu first makes sure the key reaches the menu and not a screen that is
        // still closing.
        list(MENU);
        Emulator.keys(key);
    }

    /** Selects that row of the main menu. */
    private static void menu(int row) throws Exception {
        // Rows, as the first test shows: 0 Geosearch, 1 My Contacts, 2 My Locations, 3 GeoAlerts,
        // 4 GPS Configuration.
        select(list(MENU), row);
        press("Select");
    }

    /** Waits for the notice that starts so, and for it to go. */
    private static void notice(String text) throws InterruptedException {
        // The matching alert is kept so that the second wait ends only once some other screen has
        // replaced it; the next step then starts after the notice is gone.
        Displayable alert = Emulator.waitFor(d -> d instanceof Alert && ((Alert) d).getString().startsWith(text));
        Emulator.waitFor(d -> d != alert);
    }

    /** Waits for the form and types the values into the fields of those labels. */
    private static Form form(String title, String... labelsAndValues) throws InterruptedException {
        // Labels and values come in pairs; every pair is checked against every item, so a label
        // that is not on the form is ignored, and an item whose label matches must be a TextField
        // or the cast fails.
        Form form = (Form) Emulator.waitFor(d -> d instanceof Form && title.equals(d.getTitle()));
        for (int i = 0; i < form.size(); i++) {
            for (int j = 0; j < labelsAndValues.length; j += 2) {
                if (labelsAndValues[j].equals(form.get(i).getLabel())) {
                    ((TextField) form.get(i)).setString(labelsAndValues[j + 1]);
                }
            }
        }
        return form;
    }

    private static String text(Item item) {
        return ((StringItem) item).getText();
    }

    /** Key 2: the Set location form with my position. */
    private static void setLocation(String lat, String lon) throws Exception {
        // After Ok and the notice, Back and the wait for the menu leave the caller on the main
        // menu.
        menuKey('2');
        form("Set location", "Latitude", lat, "Longitude", lon);
        press("Ok");
        notice("Settings set.");
        press("Back");
        list(MENU);
    }

    @Test
    public void startShowsTheMenuAndSeedsTheLandmarksOnce() throws Exception {
        Displayable menu = list(MENU);
        // rows renders each row as "top / bottom"; menu rows have no bottom text, hence "/ null".
        assertEquals("[Geosearch / null, My Contacts / null, My Locations / null, GeoAlerts / null, GPS Configuration / null]",
            rows(menu).toString());
        for (Object cell : (Vector<?>) field(menu, "items")) {
            assertNotNull(field(cell, "icon"));
        }
        // Exit and a restart on the same home: the list below must hold each seeded landmark once,
        // so the second start must not add copies.
        press("Exit");
        startDemo();
        menu(2);
        List<String> locations = rows(list("My Locations"));
        // Row 0 is My current location, so only the rows after it are compared.
        assertEquals("[Home sweet home / 23 Edvard Ave, 95123, Santa Clara, CA , US, +14081234567,"
            + " Mike's Pizza / 37 Reynolds Circle, 95112, Santa Clara, CA, US,"
            + " Cafe Paris / 12 Rue Jean Moulin, 92240, Malakoff, Hauts-De-Seine, FR]",
            locations.subList(1, locations.size()).toString());
        press("Back");
    }

    @Test
    public void geosearchListsResultsShownOnMapAndNavigatedTo() throws Exception {
        // Key 1 selects the Rome position, and menu row 0 opens Geosearch.
        menuKey('1'); // Rome
        menu(0);
        // The search form is recognised by its four items: item 3 names the provider, and item 2
        // is the category choice with five entries.
        Form search = (Form) Emulator.waitFor(d -> d instanceof Form && ((Form) d).size() == 4);
        assertEquals("[Using Autodesk]", text(search.get(3)));
        ChoiceGroup category = (ChoiceGroup) search.get(2);
        assertEquals(5, category.size());
        assertEquals("RESTAURANT", category.getString(4));
        // A radius of 0 is refused; the notice gives the accepted range as 1 to 9999, and the
        // upper bound 9999 is accepted below.
        form("GeoSearch", "Search radius (metres)", "0");
        press("Ok");
        notice("Sorry, radius must be a value between 1 and 9999");

        // category belongs to the form that is still shown, so selecting ATM on it changes what Ok
        // sends.
        category.setSelectedIndex(1, true); // ATM
        form("GeoSearch", "Search radius (metres)", "9999");
        press("Ok");
        Displayable results = list("Results");
        assertEquals("[Bancomat Corso / ATM, Bancomat Termini / ATM]", rows(results).toString());

        // With row 1 selected, the map still gets both results in its landmarks array.
        select(results, 1);
        press("Show on map");
        Displayable map = screen("RouteSelectionCanvas");
        assertEquals(2, ((Object[]) field(map, "landmarks")).length);
        // The static image provider's screen: the cursor nears the right edge and the map pans
        // east, the image of the moved box following; 3 zooms in to a box half as wide.
        Object layer = field(map, "mapView");
        // The first wait passes null to wait for any image; each later wait passes the image read
        // before the keys, so the check runs on the image of the new box.
        awaitImage(layer, null);
        double[] first = box(layer);
        Object image = privateField(layer, "currentImage");
        for (int i = 0; i < 100; i++) {
            Emulator.key(((Canvas) map).getKeyCode(Canvas.RIGHT));
        }
        awaitImage(layer, image);
        double[] panned = box(layer);
        // After 100 right presses the west edge must have moved east by more than a quarter of the
        // width, while width and south edge stay the same: a pure eastward pan. A box 0.04 wide
        // starting at 12.46 must now start beyond 12.47.
        assertTrue(panned[0] > first[0] + (first[2] - first[0]) / 4);
        assertEquals(first[2] - first[0], panned[2] - panned[0], 1e-6);
        assertEquals(first[1], panned[1], 1e-6);
        image = privateField(layer, "currentImage");
        Emulator.key(Canvas.KEY_NUM3);
        awaitImage(layer, image);
        double[] zoomed = box(layer);
        // KEY_NUM3 zooms in: the width must halve, for example from 0.04 to 0.02.
        assertEquals((panned[2] - panned[0]) / 2, zoomed[2] - zoomed[0], 1e-6);
        press("Done");
        Emulator.waitFor(d -> d == results);

        press("Navigate to");
        Object[] ends = (Object[]) privateField(screen("RouteCanvas"), "waypoints");
        // The start waypoint is at my Rome position's latitude, 41.890857, as My Locations lists
        // it.
        assertEquals(41.890857, (Double) field(ends[0], "latitude"), 0);
        assertEquals(41.9007, (Double) field(ends[1], "latitude"), 0);
        // Down steps through the route's instructions, "[1/N] ...", and round to the first.
        String shown = instruction(Emulator.waitFor(d -> instruction(d).startsWith("[1/")));
        // The count is the text between index 3 and the first ']' of "[1/N]"; "[1/12] Head north"
        // gives 12. Since i runs from 2 to count+1, DOWN is pressed count times, and the last
        // press must wrap back to "[1/".
        int count = Integer.parseInt(shown.substring(3, shown.indexOf(']')));
        for (int i = 2; i <= count + 1; i++) {
            Emulator.key(DOWN);
            String next = "[" + (i > count ? 1 : i) + "/" + count + "] ";
            Emulator.waitFor(d -> instruction(d).startsWith(next));
        }
        // Done returns to the results list and Back to the search form captured earlier.
        press("Done");
        Emulator.waitFor(d -> d == results);
        press("Back");
        Emulator.waitFor(d -> d == search);
    }

    /** The image map whose first image failed: a blocking render returns, and a pan loads the image. */
    @Test
    public void mapWhoseFirstImageFailed() throws Exception {
        menuKey('1'); // Rome: the static image provider
        // A first Show on map and Done run before failures are switched on.
        menu(2);
        Displayable locations = list("My Locations");
        press("Show on map");
        press("Done");
        Emulator.waitFor(d -> d == locations);
        // simulateNetworkFailure is a public static field of the suite's DisplayHolder; while it
        // is true the map's first image request fails.
        Field failure = Emulator.suiteClass("unnamed.DisplayHolder").getField("simulateNetworkFailure");
        failure.set(null, true);
        press("Show on map");
        Displayable map = screen("RouteSelectionCanvas");
        Object layer = field(map, "mapView");
        // Waits up to about 10 s for pendingRequest to clear, so that failures are switched off
        // only after the first request has finished.
        for (int i = 0; i < 100 && privateField(layer, "pendingRequest") != null; i++) {
            Thread.sleep(100);
        }
        failure.set(null, false);
        // paint with true is called on a separate thread so that a render that never returns
        // cannot hang the test; join waits at most 10 s, after which the thread must have ended.
        Thread draw = new Thread(() -> {
            try {
                call(layer, "paint", Image.createImage(10, 10).getGraphics(), true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        draw.start();
        draw.join(10000);
        assertFalse("the render still waits", draw.isAlive());
        // The pan must then load an image, which awaitImage with null waits for.
        for (int i = 0; i < 100; i++) {
            Emulator.key(((Canvas) map).getKeyCode(Canvas.RIGHT));
        }
        awaitImage(layer, null);
        press("Done");
        Emulator.waitFor(d -> d == locations);
        press("Back");
        list(MENU);
    }

    @Test
    public void simulationModeShowsItsOwnResultsAndPictures() throws Exception {
        menuKey('1');
        // Key 8 is pressed once to switch simulation mode on and again in finally to switch it
        // off, so later tests run without it even after a failed assertion.
        menuKey('8');
        try {
            menu(0);
            // In this mode the category choice has four entries, not the five seen with the
            // gateway.
            assertEquals(4, ((ChoiceGroup) form("GeoSearch").get(2)).size());
            press("Ok");
            Displayable results = list("Results");
            assertEquals(4, rows(results).size());
            assertEquals("CAFE PARIS / 12 RUE JEAN MOULIN, 92240, MALAKOFF, HAUTS-DE-SEINE, FR", rows(results).get(0));
            press("Show on map");
            // Show on map gives a form with an empty title whose first item is an ImageItem, not
            // the map canvas.
            assertTrue(form("").get(0) instanceof ImageItem);
            press("Back");
            Emulator.waitFor(d -> d == results);
        } finally {
            toMenu();
            menuKey('8');
        }
    }

    @Test
    public void contactIsShownOnMapAndNavigatedTo() throws Exception {
        // Key 3 selects the Beijing position and key 6 opens Add contact.
        menuKey('3'); // Beijing
        menuKey('6');
        form("Add contact", "FirstName", "Ann", "PhoneNr", "");
        press("Ok");
        notice("Name or phonenr cannot be empty!");
        // The second fill leaves the first name typed before in place and adds the remaining
        // fields; an empty phone number was refused above.
        form("Add contact", "LastName", "Lee", "PhoneNr", "+15550001", "Lat", "39.9042", "Lon", "116.3914");
        press("Ok");
        notice("Contact added.");
        press("Back");

        menu(1);
        Displayable contacts = list("Contacts");
        assertTrue(rows(contacts).contains("Ann Lee / [39.9042, 116.3914]"));
        // The row is found by its text, so contacts left by other tests do not shift it.
        select(contacts, rows(contacts).indexOf("Ann Lee / [39.9042, 116.3914]"));
        press("Show on map");
        Displayable map = screen("RouteSelectionCanvas");
        Object layer = field(map, "mapView");
        // The point is built from the suite's ConnectionContext class with latitude, longitude and
        // a float 0, and the area's isInside must accept it.
        Object area = layer.getClass().getMethod("getArea").invoke(layer);
        Class<?> point = Emulator.suiteClass("unnamed.ConnectionContext");
        assertTrue((Boolean) area.getClass().getMethod("isInside", point)
            .invoke(area, point.getConstructor(double.class, double.class, float.class).newInstance(39.9042, 116.3914, 0f)));
        press("Done");
        Emulator.waitFor(d -> d == contacts);

        press("Navigate to");
        Object[] ends = (Object[]) privateField(screen("RouteCanvas"), "waypoints");
        // The route starts at the Beijing position, latitude 39.910405 as in hiddenKeys, and ends
        // at the contact.
        assertEquals(39.910405, (Double) field(ends[0], "latitude"), 0);
        assertEquals(39.9042, (Double) field(ends[1], "latitude"), 0);
        press("Done");
        Emulator.waitFor(d -> d == contacts);
        press("Back");
        list(MENU);
    }

    @Test
    public void myLocationsAddsAGeocodedLandmarkShowsNavigatesAndDeletes() throws Exception {
        menuKey('1'); // Rome, nearest San Pietro
        menu(2);
        Displayable locations = list("My Locations");
        // Row 0 is the current location, which cannot be deleted, and Navigate to on it is
        // refused.
        assertEquals("My current location / [41.890857, 12.419379]", rows(locations).get(0));
        press("Delete");
        notice("Sorry, cannot delete your current location");
        press("Navigate to");
        notice("You are already there.");

        press("Add new");
        Form add = form("Add new");
        // The address arrives after the form is shown, as its third item, so the test waits for
        // size 3.
        Emulator.waitFor(d -> add.size() == 3);
        assertEquals("Your current address: Via della Conciliazione, 00193, ROMA, RM, Italy, IT", text(add.get(2)));
        press("Add new");
        notice("Name cannot be empty");
        form("Add new", "Name", "Office");
        press("Add new");
        // Saving builds a new My Locations screen, so the wait is for one that is not the old
        // list.
        Displayable added = Emulator.waitFor(d -> d != locations && "My Locations".equals(field(d, "title")));
        int office = rows(added).indexOf("Office / Via della Conciliazione, 00193, ROMA, RM, Italy, IT");
        // The index must be above 0 because row 0 is the current location.
        assertTrue(office > 0);

        select(added, office);
        press("Show on map");
        Displayable map = screen("RouteSelectionCanvas");
        // The map gets every landmark except the current-location row.
        assertEquals(rows(added).size() - 1, ((Object[]) field(map, "landmarks")).length);
        press("Done");
        Emulator.waitFor(d -> d == added);
        press("Navigate to");
        Object[] ends = (Object[]) privateField(screen("RouteCanvas"), "waypoints");
        // The destination has my Rome latitude because Office was saved at the current location.
        assertEquals(41.890857, (Double) field(ends[1], "latitude"), 0);
        press("Done");
        Emulator.waitFor(d -> d == added);

        press("Delete");
        // Delete also builds a new list, one row shorter and without the office row.
        Displayable deleted = Emulator.waitFor(d -> d != added && "My Locations".equals(field(d, "title")));
        assertEquals(rows(added).size() - 1, rows(deleted).size());
        assertFalse(rows(deleted).contains(rows(added).get(office)));
        press("Back");
        list(MENU);
    }

    /** After a found address, a failed geocode saves the landmark with none. */
    @Test
    public void failedGeocodeSavesNoAddress() throws Exception {
        menuKey('1');
        menu(2);
        // A first Add new is cancelled once its address has arrived, so the one tried with
        // failures on comes after a found address.
        press("Add new");
        Form found = form("Add new");
        Emulator.waitFor(d -> found.size() == 3);
        press("Cancel");
        list("My Locations");
        Field failure = Emulator.suiteClass("unnamed.DisplayHolder").getField("simulateNetworkFailure");
        failure.set(null, true);
        try {
            press("Add new");
            Form add = form("Add new", "Name", "Nowhere");
            Emulator.waitFor(d -> add.size() == 3);
            assertEquals("[No address available for your current location.]", text(add.get(2)));
        } finally {
            // Reset in finally so that a failed assertion cannot leave later tests running with
            // failing requests.
            failure.set(null, false);
        }
        press("Add new");
        // A landmark saved without an address shows "null" as its bottom text; it is deleted so
        // later lists are as before.
        Displayable locations = Emulator.waitFor(d -> "My Locations".equals(field(d, "title")) && rows(d).contains("Nowhere / null"));
        select(locations, rows(locations).indexOf("Nowhere / null"));
        press("Delete");
        Emulator.waitFor(d -> d != locations && "My Locations".equals(field(d, "title")));
    }

    @Test
    public void geoAlertsWithoutAnAgent() throws Exception {
        menu(3);
        // Without a started GeoAgent, GeoAlerts shows a single notice row.
        assertEquals("[GeoAgent is not started. / null]", rows(list("GeoAlerts")).toString());
        press("Back");
        list(MENU);
    }

    @Test
    public void hiddenKeys() throws Exception {
        menuKey('3');
        menu(2);
        assertEquals("My current location / [39.910405, 116.452644]", rows(list("My Locations")).get(0));
        press("Back");

        menuKey('2');
        // An empty latitude and then a non-numeric one are each refused with a notice of their
        // own.
        form("Set location", "Latitude", "");
        press("Ok");
        notice("None of the fields cannot be empty!");
        form("Set location", "Latitude", "north");
        press("Ok");
        notice("Invalid numbers!");
        String url = gateway.url().replace("localhost", "127.0.0.1");
        form("Set location", "Latitude", "48.85", "Longitude", "2.35", "SSS authentication server URL", url);
        press("Ok");
        notice("Settings set.");
        assertEquals(url, Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("getServiceUrl").invoke(null));
        press("Back");
        menu(2);
        // My current location now follows the coordinates typed into the form.
        assertEquals("My current location / [48.85, 2.35]", rows(list("My Locations")).get(0));
        press("Back");

        menuKey('5');
        Emulator.waitFor(d -> "Logger".equals(d.getTitle()));
        press("Back");
        list(MENU);
    }

    /** Show on map takes the first map provider covering the area, Navigate to the first route provider. */
    @Test
    public void providerChosenForTheArea() throws Exception {
        setLocation("37.375137", "-121.913738"); // the west: the tiled provider
        menu(2);
        Displayable locations = list("My Locations");
        press("Show on map");
        // In the west the map layer is of class MapView.
        assertEquals("MapView", field(screen("RouteSelectionCanvas"), "mapView").getClass().getSimpleName());
        press("Done");
        Emulator.waitFor(d -> d == locations);
        press("Back");

        menuKey('1'); // Rome: not the tiled provider of the west, the static image one
        menu(2);
        Displayable rome = list("My Locations");
        press("Show on map");
        Object layer = field(screen("RouteSelectionCanvas"), "mapView");
        // The name in the layer's private parameters tells which provider was chosen.
        assertEquals("static image provider", field(privateField(layer, "parameters"), "name"));
        press("Done");
        Emulator.waitFor(d -> d == rome);
        press("Back");

        // At latitude 89.9905 Geosearch shows a single notice item instead of the four-item form;
        // this position stays set after the test.
        setLocation("89.9905", "0"); // beyond every provider's area
        menu(0);
        Form search = form("GeoSearch");
        Emulator.waitFor(d -> search.size() == 1);
        assertEquals("Sorry, there is no providers available.", text(search.get(0)));
        press("Back");
        menu(2);
        // Row 1 is the first stored landmark, and routing to it is refused.
        select(list("My Locations"), 1);
        press("Navigate to");
        notice("Sorry, there is no navigation providers supporting this area.");
        press("Back");
    }
}
