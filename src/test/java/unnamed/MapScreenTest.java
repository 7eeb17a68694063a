package unnamed;

import static support.Emulator.call;
import static support.Emulator.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.ServiceGateway;
import support.Emulator;

/**
 * The map screen the static image provider opens: the gateway's image with the landmarks' markers,
 * pan and zoom asking for the images of the moved and scaled box, and Done telling the listener.
 */
public class MapScreenTest {

    /** West, south, east and north edges of the layer's view. */
    private static double[] box(Object layer) throws Exception {
        Object[] corners = (Object[]) call(call(layer, "getSnapshot"), "getCorners");
        Class<?> c = corners[0].getClass();
        return new double[] {(Double) c.getField("longitude").get(corners[0]), (Double) c.getField("latitude").get(corners[0]),
            (Double) c.getField("longitude").get(corners[1]), (Double) c.getField("latitude").get(corners[1])};
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until the layer shows an image other than the one it had, with no request pending. */
    private static void awaitImage(Object layer, Object old) throws Exception {
        for (int i = 0; i < 100 && (field(layer, "currentImage") == old || field(layer, "pendingRequest") != null); i++) {
            Thread.sleep(100);
        }
        assertTrue(field(layer, "currentImage") != old && field(layer, "pendingRequest") == null);
    }

    @Test
    public void panZoomAndDone() throws Exception {
        ServiceGateway gateway = new ServiceGateway(0, ServiceGateway.TILES);
        try {
            Emulator.start("UtilTrace");
            Displayable before = Emulator.current();
            Emulator.suiteClass("unnamed.DisplayHolder").getField("display").set(null,
                    Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
            Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
            Vector<?> maps = new Vector<>();
            Object request = Emulator.suiteClass("unnamed.BlockingRequest").newInstance();
            call(request, "fetch", 7, maps, new Vector<>(), new Vector<>(), null, "test~test");
            Object settings = maps.get(1);
            assertEquals("static image provider", settings.getClass().getField("name").get(settings));
            Object provider = Emulator.suiteClass("unnamed.MapLayerFactory").getConstructors()[0].newInstance(settings);

            Class<?> entry = Emulator.suiteClass("unnamed.ServerEntry");
            Object landmarks = java.lang.reflect.Array.newInstance(entry, 2);
            Object colosseum = point(41.890, 12.492);
            java.lang.reflect.Array.set(landmarks, 0, entry.getConstructors()[0].newInstance("Colosseum", "", colosseum, null));
            java.lang.reflect.Array.set(landmarks, 1, entry.getConstructors()[0].newInstance("Pantheon", "", point(41.899, 12.477), null));
            Object area = Emulator.suiteClass("unnamed.BoxViewport").getConstructors()[0]
                    .newInstance(point(41.88, 12.47), point(41.91, 12.50));
            List<String> heard = new Vector<>();
            Class<?> listenerType = Emulator.suiteClass("unnamed.ServiceListener");
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[] {listenerType},
                    (proxy, method, args) -> {
                        heard.add(method.getName());
                        return null;
                    });
            call(provider, "displayMap", area, landmarks, null, null, 200, 0, false, listener);

            Canvas screen = (Canvas) Emulator.waitFor(d -> d.getClass().getName().equals("unnamed.RouteSelectionCanvas"));
            Object layer = screen.getClass().getField("mapView").get(screen);
            awaitImage(layer, null);
            double[] first = box(layer);
            assertTrue(first[0] <= 12.47 && first[2] >= 12.50);
            assertEquals(41.88, first[1], 1e-6);
            assertEquals(41.91, first[3], 1e-6);
            // The screen draws the gateway's image, and a marker where the Colosseum is.
            Image shown = Image.createImage(screen.getWidth(), screen.getHeight());
            call(screen, "paint", shown.getGraphics());
            int[] at = (int[]) call(layer, "getIndices", colosseum);
            int[] rgb = new int[1];
            shown.getRGB(rgb, 0, 1, at[0], at[1], 1, 1);
            assertEquals(0xd00000, rgb[0] & 0xffffff);
            Image map = (Image) field(field(layer, "currentImage"), "image");
            int[] row = new int[40];
            int[] mapRow = new int[40];
            shown.getRGB(row, 0, 40, 0, screen.getHeight() / 3, 40, 1);
            map.getRGB(mapRow, 0, 40, 0, screen.getHeight() / 3, 40, 1);
            assertEquals(java.util.Arrays.toString(mapRow), java.util.Arrays.toString(row));

            // The cursor nears the right edge, and the map pans east; the image of the moved box follows.
            Object image = field(layer, "currentImage");
            for (int i = 0; i < 100; i++) {
                Emulator.key(screen.getKeyCode(Canvas.RIGHT));
            }
            awaitImage(layer, image);
            double[] panned = box(layer);
            assertTrue(panned[0] > first[0] + (first[2] - first[0]) / 4);
            assertEquals(first[2] - first[0], panned[2] - panned[0], 1e-6);
            assertEquals(first[1], panned[1], 1e-6);

            // Key 3 zooms in: a box half as wide round the cursor.
            image = field(layer, "currentImage");
            Emulator.key(Canvas.KEY_NUM3);
            awaitImage(layer, image);
            double[] zoomed = box(layer);
            assertEquals((panned[2] - panned[0]) / 2, zoomed[2] - zoomed[0], 1e-6);

            Emulator.command("Done");
            Emulator.waitFor(d -> d == before);
            assertEquals("[requestCompleted]", heard.toString());
        } finally {
            gateway.stop();
        }
    }
}
