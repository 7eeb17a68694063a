package unnamed;

import static support.Emulator.awaitImage;
import static support.Emulator.call;
import static support.Emulator.field;
import static support.Emulator.privateField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import standin.ServiceGateway;
import standin.TileServer;
import support.Emulator;

public class TestRunnerTest {

    /**
     * The runner, started from the JAD, runs the suites of its property: the area and route suites
     * and, against the gateway and tile stand-ins, the provider, map and service suites, whose
     * screens a user leaves with Done (OK on a map layer's snapshot).
     */
    @Test(timeout = 600000)
    public void suitesPass() throws Exception {
        ServiceGateway gateway = new ServiceGateway(8086, ServiceGateway.TILES);
        TileServer tiles = new TileServer(8087);
        Emulator.start("TestRunner");
        Displayable shown;
        while (!((shown = Emulator.current()) instanceof Form && ((Form) shown).size() == 2)) {
            try {
                Emulator.command(shown instanceof Form ? "OK" : "Done"); // a map layer's snapshot has OK
                Displayable left = shown;
                Emulator.waitFor(d -> d != left);
            } catch (AssertionError e) {
                Thread.sleep(100); // no Done (yet): a route is on its way, or a suite runs on
            }
        }
        tiles.stop();
        gateway.stop();
        Form form = (Form) shown;
        String summary = ((StringItem) form.get(0)).getText();
        assertTrue(summary + ((StringItem) form.get(1)).getText(), summary.startsWith("62 passed, 0 failed"));
    }

    /** What the suites leave open: the circle's bounding box, other directions, and a refused rescale. */
    @Test
    public void circleBoundsAndRefusedChanges() throws Exception {
        CircleViewport circle = new CircleViewport(new ConnectionContext(0, 0, 0), 1000, 0);
        ConnectionContext[] corners = circle.getBoundingBox(0).getCorners();
        assertEquals(-0.008983155658054012, corners[0].latitude, 1e-15);
        assertEquals(0.008983155658054012, corners[1].longitude, 1e-15);
        try {
            circle.getBoundingBox(90);
            fail();
        } catch (MapException e) {
            // only direction 0
        }
        circle.moveCenterTo(new ConnectionContext(89.9, 0, 0));
        try {
            circle.setLevel(2000);
            fail();
        } catch (MapException e) {
            assertEquals(1000, circle.radius);
        }
    }

    /**
     * In DemoMIDlet, the provider of that name and type from the gateway's configuration; told gets
     * first a listener of that interface, then each call it hears (name, first argument).
     */
    private static Object provider(ServiceGateway gateway, String name, int type, String listener, List<Object[]> told)
            throws Exception {
        Emulator.start("DemoMIDlet");
        Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
        Class<?> kind = Emulator.suiteClass(listener);
        told.add(new Object[] {Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] {kind}, (p, m, a) -> {
            told.add(new Object[] {m.getName(), a == null ? null : a[0]});
            return null;
        })});
        return Emulator.suiteClass("unnamed.ProviderRegistry").getMethod("getProvider", String.class, int.class, String.class)
                .invoke(null, name, type, "test~test");
    }

    /** Cancel after the first corner of a box drops it: the next two presses of 2 make the box. */
    @Test
    public void cancelledBoxStartsAnew() throws Exception {
        ServiceGateway gateway = new ServiceGateway(0, ServiceGateway.TILES);
        try {
            List<Object[]> told = new Vector<Object[]>();
            call(provider(gateway, "static image provider", 1, "unnamed.ServiceListener", told), "displayMap",
                null, null, null, null, 200, 1, false, told.get(0)[0]);
            Canvas map = (Canvas) Emulator.waitFor(d -> d.getClass().getSimpleName().equals("RouteSelectionCanvas"));
            Object layer = field(map, "mapView");
            awaitImage(layer, null);
            int right = map.getKeyCode(Canvas.RIGHT);
            int down = map.getKeyCode(Canvas.DOWN);
            Emulator.keys(Canvas.KEY_NUM2, right, right, right, right, right);
            Emulator.command("Cancel");
            Emulator.keys(Canvas.KEY_NUM2, down, down, down, down, down, right, right, right, right, right, Canvas.KEY_NUM2);
            Emulator.waitFor(d -> d != map);
            Object[] areas = (Object[]) told.stream().filter(c -> "selectionUpdated".equals(c[0])).findFirst().get()[1];
            Object[] corners = (Object[]) call(areas[0], "getCorners");
            Object corner = call(layer, "getCoordinate", map.getWidth() / 2 + 5, map.getHeight() / 2);
            assertEquals((Double) field(corner, "longitude"), (Double) field(corners[0], "longitude"), 1e-9);
            assertEquals((Double) field(corner, "latitude"), (Double) field(corners[1], "latitude"), 1e-9);
        } finally {
            gateway.stop();
        }
    }

    /** Cancel while the route is calculated: the route that still comes is not shown. */
    @Test
    public void cancelledRoutingShowsNoRoute() throws Exception {
        ServiceGateway gateway = new ServiceGateway(0, ServiceGateway.TILES);
        try {
            List<Object[]> told = new Vector<Object[]>();
            Object autodesk = provider(gateway, "Autodesk", 2, "unnamed.NavigationListener", told);
            // The gateway serves one request at a time: one whose body has not come holds the route's back.
            URL url = new URL(gateway.url());
            Socket hold = new Socket(url.getHost(), url.getPort());
            OutputStream out = hold.getOutputStream();
            out.write(("POST " + url.getPath() + " HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1\r\n\r\n").getBytes());
            out.flush();
            Thread.sleep(300);
            Object[] ends = (Object[]) Array.newInstance(Emulator.suiteClass("unnamed.ConnectionContext"), 2);
            ends[0] = Emulator.point(37.37, -121.92);
            ends[1] = Emulator.point(37.40, -121.95);
            call(autodesk, "calculateRoute", ends, null, told.get(0)[0]);
            Displayable routing = Emulator.waitFor(d -> d.getClass().getSimpleName().equals("RoutingCanvas"));
            Emulator.command("Cancel");
            hold.close();
            for (int i = 0; i < 100 && privateField(routing, "route") == null; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(1000);
            assertTrue(privateField(routing, "route") != null);
            assertNotEquals("RouteSelectionCanvas", Emulator.current().getClass().getSimpleName());
            assertEquals("requestCanceled", told.get(told.size() - 1)[0]);
        } finally {
            gateway.stop();
        }
    }
}
