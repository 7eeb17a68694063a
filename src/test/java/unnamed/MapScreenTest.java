package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.TileServer;
import support.Emulator;

/** The map screen a map provider opens: its markers, pan and zoom, and Done telling the listener. */
public class MapScreenTest {

    private static Object call(Object o, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object point(double lat, double lon) throws Exception {
        return Emulator.suiteClass("unnamed.ConnectionContext").getConstructor(double.class, double.class, float.class)
                .newInstance(lat, lon, 0f);
    }

    /** West, south, east and north edges of the layer's view. */
    private static double[] box(Object layer) throws Exception {
        Object[] corners = (Object[]) call(call(layer, "getSnapshot"), "getCorners");
        Class<?> c = corners[0].getClass();
        return new double[] {(Double) c.getField("longitude").get(corners[0]), (Double) c.getField("latitude").get(corners[0]),
            (Double) c.getField("longitude").get(corners[1]), (Double) c.getField("latitude").get(corners[1])};
    }

    @Test
    public void panZoomAndDone() throws Exception {
        TileServer server = new TileServer(0);
        try {
            Emulator.start("UtilTrace");
            Displayable before = Emulator.current();
            Emulator.suiteClass("unnamed.DisplayHolder").getField("display").set(null,
                    Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
            Vector<Object> keys = new Vector<>();
            Vector<Object> values = new Vector<>();
            keys.add("com.pelmerel.studio.sp.name");
            values.add("Maptiling provider");
            keys.add("com.pelmerel.studio.sp.id");
            values.add(1);
            keys.add("com.pelmerel.studio.sp.url");
            values.add("http://127.0.0.1:" + server.port() + "/tiles");
            keys.add("com.pelmerel.studio.map.layertype");
            values.add("tiling");
            Object settings = Emulator.suiteClass("unnamed.SettingsStore").getConstructor(int.class, Vector.class, Vector.class)
                    .newInstance(1, keys, values);
            Object provider = Emulator.suiteClass("unnamed.MapLayerFactory").getConstructors()[0].newInstance(settings);

            Class<?> entry = Emulator.suiteClass("unnamed.ServerEntry");
            Object landmarks = java.lang.reflect.Array.newInstance(entry, 2);
            java.lang.reflect.Array.set(landmarks, 0, entry.getConstructors()[0].newInstance("Colosseum", "", point(41.890, 12.492), null));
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
            double[] first = box(layer);
            assertTrue(first[0] < 12.47 && first[2] > 12.50 && first[1] < 41.88 && first[3] > 41.91);

            // The cursor nears the right edge, and the map pans east.
            for (int i = 0; i < 100; i++) {
                Emulator.key(screen.getKeyCode(Canvas.RIGHT));
            }
            Thread.sleep(1000);
            double[] panned = box(layer);
            assertTrue(panned[0] > first[0] && panned[2] > first[2]);
            assertEquals(first[2] - first[0], panned[2] - panned[0], 1e-9);
            assertEquals(first[1], panned[1], 1e-9);

            // Key 3 zooms in: half the width, around the cursor.
            Emulator.key(Canvas.KEY_NUM3);
            Thread.sleep(500);
            double[] zoomed = box(layer);
            assertEquals((panned[2] - panned[0]) / 2, zoomed[2] - zoomed[0], 1e-6);

            Emulator.command("Done");
            Emulator.waitFor(d -> d == before);
            assertEquals("[requestCompleted]", heard.toString());
        } finally {
            server.stop();
        }
    }
}
