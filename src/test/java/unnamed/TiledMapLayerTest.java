package unnamed;

import static support.Emulator.call;
import static support.Emulator.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import standin.ServiceGateway;
import standin.TileServer;
import support.Emulator;

/**
 * The tiled map layer of the tiling provider the gateway stand-in configures, drawing the tiles it
 * fetches from the tile stand-in.
 */
public class TiledMapLayerTest {

    /** Draws the layer, waiting until its tiles have come or are given up, and gives its pixels. */
    private static int[] render(Object layer) throws Exception {
        Image image = Image.createImage(240, 320);
        Thread draw = new Thread(() -> {
            try {
                call(layer, "paint", image.getGraphics(), true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        draw.start();
        draw.join(10000);
        assertFalse("the render still waits", draw.isAlive());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    @Test
    public void tilesComeFromTheProvidersUrlAndFollowPanAndZoom() throws Exception {
        TileServer server = new TileServer(0);
        ServiceGateway gateway = new ServiceGateway(0, "http://127.0.0.1:" + server.port() + "/tiles");
        try {
            Emulator.start("UtilTrace");
            Emulator.suiteClass("unnamed.ProtocolCodec").getMethod("setServiceUrl", String.class).invoke(null, gateway.url());
            // The first map provider the gateway configures: tiles, for the west.
            Object provider = Emulator.suiteClass("unnamed.ProviderRegistry")
                    .getMethod("getProvider", String.class, int.class, String.class).invoke(null, null, 1, "test~test");
            Class<?> box = Emulator.suiteClass("unnamed.BoxViewport");
            Object area = box.getConstructors()[0].newInstance(point(37.35, -121.95), point(37.40, -121.90));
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
            Object[] corners = (Object[]) call(call(layer, "getArea"), "getCorners");
            assertTrue((Double) corners[0].getClass().getField("latitude").get(corners[0]) < 37.35);
            assertTrue((Double) corners[1].getClass().getField("longitude").get(corners[1]) > -121.90);

            // Panning 64 pixels east moves the tiles 64 pixels west.
            call(layer, "pan", 64, 0);
            int[] panned = render(layer);
            assertEquals(first[100 * 240 + 150], panned[100 * 240 + 86]);

            // One level in asks for the tiles of that level.
            int zoom = (Integer) call(layer, "getZoom");
            assertEquals(zoom, server.zoom);
            call(layer, "setZoom", zoom + 1);
            render(layer);
            assertEquals(zoom + 1, server.zoom);

            // Back at the first level the tiles come from the tile store, and each render returns.
            call(layer, "setZoom", zoom);
            render(layer);
            render(layer);

            // With the tile server gone the tiles asked for are given up, and the render returns.
            server.stop();
            call(layer, "setZoom", zoom + 2);
            render(layer);
        } finally {
            gateway.stop();
            server.stop();
        }
    }
}
