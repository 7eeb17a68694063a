package unnamed;

import static support.Emulator.call;
import static support.Emulator.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import standin.TileServer;
import support.Emulator;

/** The tiled map layer a tiling provider gives, drawing the tiles it fetches from the tile stand-in. */
public class TiledMapLayerTest {

    /** Draws the layer, waiting until its tiles have come, and gives its pixels. */
    private static int[] render(Object layer) throws Exception {
        Image image = Image.createImage(240, 320);
        Thread draw = new Thread(() -> {
            try {
                call(layer, "waitForSignal", image.getGraphics(), true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        draw.start();
        draw.join(10000);
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    @Test
    public void tilesComeFromTheProvidersUrlAndFollowPanAndZoom() throws Exception {
        TileServer server = new TileServer(0);
        try {
            Emulator.start("UtilTrace");
            Vector<Object> keys = new Vector<>();
            Vector<Object> values = new Vector<>();
            keys.add("com.pelmerel.studio.sp.name");
            values.add("Maptiling provider");
            keys.add("com.pelmerel.studio.sp.id");
            values.add(3);
            keys.add("com.pelmerel.studio.sp.url");
            values.add("http://127.0.0.1:" + server.port() + "/tiles");
            keys.add("map_sp_supported_map_types");
            values.add(new int[] {200});
            keys.add("com.pelmerel.studio.map.layertype");
            values.add("tiling");
            Object settings = Emulator.suiteClass("unnamed.SettingsStore").getConstructor(int.class, Vector.class, Vector.class)
                    .newInstance(1, keys, values);
            Object provider = Emulator.suiteClass("unnamed.MapLayerFactory").getConstructors()[0].newInstance(settings);
            Class<?> box = Emulator.suiteClass("unnamed.BoxViewport");
            Object area = box.getConstructors()[0].newInstance(point(41.85, 12.45), point(41.95, 12.55));
            Object layer = call(provider, "getLayer", area, null, null, null, 240, 320, 200);
            assertEquals("unnamed.MapView", layer.getClass().getName());

            int[] first = render(layer);
            assertTrue(server.served >= 20);
            // Inside its border a tile has one of the stand-in's two fills, and the tile east of it the other.
            int at = 160 * 240;
            while ((first[at] & 0xffffff) != TileServer.EVEN && (first[at] & 0xffffff) != TileServer.ODD) {
                at++;
            }
            int other = (first[at] & 0xffffff) == TileServer.EVEN ? TileServer.ODD : TileServer.EVEN;
            assertEquals(other, first[at + 64] & 0xffffff);

            // The view covers the area asked for.
            Object[] corners = (Object[]) call(call(layer, "getSnapshot"), "getCorners");
            assertTrue((Double) corners[0].getClass().getField("latitude").get(corners[0]) < 41.85);
            assertTrue((Double) corners[1].getClass().getField("longitude").get(corners[1]) > 12.55);

            // Panning 64 pixels east moves the tiles 64 pixels west.
            call(layer, "setRange", 64, 0);
            int[] panned = render(layer);
            assertEquals(first[100 * 240 + 150], panned[100 * 240 + 86]);

            // One level in asks for the tiles of that level.
            int zoom = (Integer) call(layer, "getStatus");
            int before = server.served;
            call(layer, "setInterval", zoom + 1);
            render(layer);
            assertTrue(server.served > before);
        } finally {
            server.stop();
        }
    }
}
