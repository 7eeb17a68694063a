/*
 * Runs the suite classes directly in the test's JVM, since the test shares their package. A local
 * gateway is started once and ProtocolCodec is pointed at its URL. Provider configuration is
 * fetched through BlockingRequest into four vectors: maps, geocoders, navigators and POI
 * providers. Raw requests go through RequestQueue with the test itself as the Task, so onResult
 * and post meet on the test object's monitor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServiceGateway;

/**
 * The provider configuration as the client reads it from the gateway (and from its packaged
 * static copy), and the gateway's error replies as the client decodes them.
 */
public class ProtocolCodecTest implements Task {

    /**
     * Started once for both tests and stopped after them.
     */
    private static ServiceGateway gateway;

    /**
     * Set by onResult under the monitor; post waits until it is non-null.
     */
    private HttpRequest answered;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = new ServiceGateway(0, ServiceGateway.TILES);
        ProtocolCodec.setServiceUrl(gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /**
     * Joins provider names with ", "; every element must be a SettingsStore.
     */
    private static String names(Vector providers) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < providers.size(); i++) {
            names.append(i > 0 ? ", " : "").append(((SettingsStore) providers.elementAt(i)).name);
        }
        return names.toString();
    }

    @Test
    public void providerConfiguration() throws Exception {
        Vector maps = new Vector(), geocoders = new Vector(), navigators = new Vector(), pois = new Vector();
        // 15 is 1|2|4|8, asking for all four types.
        new BlockingRequest().fetch(15, maps, geocoders, navigators, pois, "test~test");
        SettingsStore tiled = (SettingsStore) maps.elementAt(0);
        assertEquals("tiling", tiled.lookup("com.pelmerel.studio.map.layertype"));
        // The tiled provider lists 11 zoom levels.
        assertEquals(11, ((int[]) tiled.lookup("com.pelmerel.studio.map.tiled.zoom")).length);
        assertTrue(Arrays.asList((String[]) ((SettingsStore) pois.elementAt(0)).lookup("com.pelmerel.studio.poi.categories")).contains("Cafes"));
        assertEquals(-1, ((Integer) ((SettingsStore) navigators.elementAt(0)).lookup("com.pelmerel.studio.nav.mapprov.id")).intValue());
        // A 1000 m circle over Rome: the first map provider does not cover it, the sixth does.
        CircleViewport rome = new CircleViewport(new ConnectionContext(41.9, 12.5, 0), 1000, 0);
        assertFalse(tiled.supports(rome));
        assertTrue(((SettingsStore) maps.elementAt(5)).supports(rome));

        // Only the types asked for are filled; the packaged configuration parses as the gateway's does.
        Vector unasked = new Vector();
        // A static flag, reset in finally so later requests go to the gateway again.
        ProtocolCodec.useStaticProviders = true;
        try {
            // Cleared so the names below come only from the packaged copy.
            maps.removeAllElements();
            geocoders.removeAllElements();
            navigators.removeAllElements();
            // 1|2|4 leaves out bit 8, so the fourth vector must stay empty.
            new BlockingRequest().fetch(1 | 2 | 4, maps, geocoders, navigators, unasked, "test~test");
        } finally {
            ProtocolCodec.useStaticProviders = false;
        }
        assertEquals("static image provider, Maptiling provider, CMCC", names(maps));
        assertEquals("Autodesk geocoder", names(geocoders));
        assertEquals("Autodesk navigation", names(navigators));
        assertEquals(0, unasked.size());
    }

    /**
     * Stores the finished request and wakes the thread waiting in post.
     */
    public synchronized void onResult(HttpRequest request) {
        answered = request;
        notify();
    }

    /**
     * Clearing answered before enqueueing keeps an earlier result from ending the wait. wait
     * releases the monitor so onResult can enter, and the loop waits again if woken while answered
     * is still null.
     */
    private synchronized byte[] post(byte[] data) throws InterruptedException {
        HttpRequest request = new HttpRequest();
        request.url = gateway.url();
        request.data = data;
        request.owner = this;
        answered = null;
        RequestQueue.getInstance().enqueue(request);
        while (answered == null) {
            wait();
        }
        // May be null when the request failed, as in the network-failure case below.
        return request.response;
    }

    @Test
    public void errorReplies() throws Exception {
        ConnectionContext here = new ConnectionContext(37.42, -122.15, 0);
        try {
            // A width of 0 makes the gateway reply with an error, which decodeMapImageResponse
            // raises as MapException.
            ProtocolCodec.decodeMapImageResponse(post(ProtocolCodec.encodeMapRequest(null, null, here, 0, 320, "image/png", 10, 9)));
            fail("a map of no width");
        } catch (MapException e) {
            assertEquals("GMS failure.", e.getMessage());
        }
        // Static, so it is reset in finally to keep later tests on the real network path.
        DisplayHolder.simulateNetworkFailure = true;
        try {
            assertEquals(null, post(ProtocolCodec.encodeConfigRequest()));
            // A failed request has a null response and a response code of -1.
            assertEquals(-1, answered.responseCode);
            // The blocking fetch turns the same failure into a MapException that carries the code
            // -1.
            new BlockingRequest().fetch(15, new Vector(), new Vector(), new Vector(), new Vector(), "test~test");
            fail("no network");
        } catch (MapException e) {
            assertEquals("Network error. HTTP response code:-1", e.getMessage());
        } finally {
            DisplayHolder.simulateNetworkFailure = false;
        }
    }
}
