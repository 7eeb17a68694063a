package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.ServiceGateway;
import support.Emulator;

/**
 * The navigation, geocoding and POI providers the registry makes from the gateway stand-in's
 * configuration, as DemoMIDlet uses them, and their failed requests.
 */
public class ServiceProvidersTest implements NavigationListener {

    private static final String APP = "test~test";

    private static ServiceGateway gateway;

    private final Vector<String> heard = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        gateway = new ServiceGateway(0, ServiceGateway.TILES);
        Emulator.start("UtilTrace");
        DisplayHolder.display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        ProtocolCodec.setServiceUrl(gateway.url());
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    public void requestCompleted(ServiceRequest request) {
        heard.add("completed");
    }

    public void requestCanceled(ServiceRequest request) {
        heard.add("canceled");
    }

    public void requestError(ServiceRequest request) {
        heard.add("error");
    }

    public void routeCalculated() {
        heard.add("routeCalculated");
    }

    public void destinationReached() {
    }

    private static int[] paint(RouteCanvas screen) {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        image.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        return rgb;
    }

    /** Navigate to: the default provider's route as text, its instructions stepped through. */
    @Test
    public void routeBetweenTwoPoints() throws Exception {
        NavigationProvider navigator = (NavigationProvider) ProviderRegistry.getProvider(null, 2, APP);
        ConnectionContext from = new ConnectionContext(37.42809, -122.165308, 0);
        ConnectionContext to = new ConnectionContext(37.429632, -122.151167, 0);
        ConnectionContext corner = new ConnectionContext(to.latitude, from.longitude, 0);
        ConnectionContext[] points = {from, to};
        Route route = navigator.calculateRouteSync(points, null)[0];
        assertEquals(from.distanceTo(corner) + corner.distanceTo(to), route.getTotalLength(), 1);
        assertEquals("[Head north from Start for 172 m, Turn right and head east for 1.3 km, Arrive at destination]",
            Arrays.toString(route.elements[0].getInstructions()));

        Displayable before = Emulator.current();
        navigator.calculateRoute(points, null, this);
        RouteCanvas screen = (RouteCanvas) Emulator.waitFor(d -> d instanceof RouteCanvas);
        // The first instruction's grey banner is over the route's image; down steps to the next, round to the first.
        Emulator.waitFor(d -> paint(screen)[0] == 0xFF646464);
        int[] first = paint(screen);
        Emulator.key(screen.getKeyCode(Canvas.DOWN));
        Emulator.waitFor(d -> !Arrays.equals(first, paint(screen)));
        Emulator.key(screen.getKeyCode(Canvas.DOWN));
        Emulator.key(screen.getKeyCode(Canvas.DOWN));
        Emulator.waitFor(d -> Arrays.equals(first, paint(screen)));
        Emulator.command("Done");
        Emulator.waitFor(d -> d == before);
        assertEquals("[routeCalculated, completed]", heard.toString());
    }

    /** The address of My Locations' new landmark: an address geocoded, a point reverse-geocoded. */
    @Test
    public void addressAndPoint() throws Exception {
        GeocodingProvider geocoder = (GeocodingProvider) ProviderRegistry.getProvider(null, 4, APP);
        ServerConfig address = new ServerConfig();
        address.set(2, "Olmsted rd");
        address.set(3, "94305");
        address.set(8, "US");
        Enumeration found = geocoder.geocode(address, true, null);
        ServerEntry place = (ServerEntry) found.nextElement();
        assertFalse(found.hasMoreElements());
        assertEquals(-122.1645, place.location.longitude, 1e-9);
        assertEquals("STANFORD", place.config.getField(4));

        found = geocoder.reverseGeocode(new ConnectionContext(41.9008, 12.5010, 0), false);
        assertEquals("Piazza dei Cinquecento, 00185, ROMA, RM, Italy, IT", ((ServerEntry) found.nextElement()).config.toString());
    }

    /** Geosearch: the categories, and the places of one inside a circle, nearest first. */
    @Test
    public void poisOfACategoryInACircle() throws Exception {
        PoiProvider pois = (PoiProvider) ProviderRegistry.getProvider(null, 8, APP);
        assertEquals("[Cafes, ATM, Gas station, Grocery stores, RESTAURANT]", Arrays.toString(pois.getCategories()));
        ServerEntry[] found = pois.search("Cafes", null, new CircleViewport(new ConnectionContext(41.9, 12.48, 0), 1000, 0), 20);
        assertEquals("[Sant'Eustachio Il Caffe, Caffe Greco]", Arrays.toString(found));
        assertEquals("Via dei Condotti", found[1].config.getField(2));
    }

    /** No network, and a reply with an error status: the request throws the reason. */
    @Test
    public void failedRequests() throws Exception {
        GeocodingProvider geocoder = (GeocodingProvider) ProviderRegistry.getProvider(null, 4, APP);
        DisplayHolder.simulateNetworkFailure = true;
        try {
            geocoder.reverseGeocode(new ConnectionContext(41.9, 12.48, 0), false);
            fail("no network");
        } catch (MapException e) {
            assertEquals("Network error. HTTP response code:-1", e.getMessage());
        } finally {
            DisplayHolder.simulateNetworkFailure = false;
        }
        // A route image larger than the gateway draws: 903.
        NavigationProvider navigator = (NavigationProvider) ProviderRegistry.getProvider(null, 2, APP);
        ConnectionContext[] points = {new ConnectionContext(41.9, 12.48, 0), new ConnectionContext(41.91, 12.49, 0)};
        try {
            navigator.execute(new RouteCalculator(points, null, navigator, (short) 4096, (short) 4096, navigator.getProvider()));
            fail("no such image");
        } catch (MapException e) {
            assertEquals("GMS failure.", e.getMessage());
        }
    }
}
