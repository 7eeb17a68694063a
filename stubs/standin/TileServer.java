/*
 * Stand-in for the map tile server that the tiled map layer (TileManager) posts to: a loopback
 * HTTP server speaking the tile protocol. Each request names tiles by x, y and zoom; every one is
 * answered with a 64x64 PNG drawn for it: a checkerboard colour, the tile's border, its zoom/x/y
 * and the latitude and longitude of its top-left corner, in the Mercator grid the client uses
 * (2^(zoom+1) tiles across the world). The tiling map provider's url points here.
 * Start: java -cp target/classes standin.TileServer [port, default 8087]
 * (provider url http://127.0.0.1:8087/tiles; any path is served)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class TileServer {

    /** The fill of a tile whose x + y is even, and of one whose x + y is odd. */
    public static final int EVEN = 0xE8E0C8;
    public static final int ODD = 0xC8DCE8;

    /** How many tiles were asked for so far. */
    public volatile int served;

    /** The zoom of the last tile asked for. */
    public volatile int zoom;

    private final HttpServer server;

    public TileServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        in.readShort();
        in.readLong();
        in.readUTF();
        in.readUTF();
        in.readUTF();
        in.readByte();
        int count = in.readUnsignedByte();
        ByteArrayOutputStream tiles = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(tiles);
        for (int i = 0; i < count; i++) {
            byte type = in.readByte();
            int x = in.readInt();
            int y = in.readInt();
            byte zoom = in.readByte();
            this.zoom = zoom;
            byte[] png = tile(x, y, zoom);
            out.writeByte(type);
            out.writeInt(x);
            out.writeInt(y);
            out.writeByte(zoom);
            out.writeShort(png.length);
            out.write(png);
            served++;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(body);
        reply.writeShort(tiles.size() + 4);
        reply.writeByte(1);
        reply.writeShort(0);
        reply.writeByte(count);
        tiles.writeTo(reply);
        exchange.sendResponseHeaders(200, body.size());
        body.writeTo(exchange.getResponseBody());
        exchange.close();
    }

    /** The PNG of that tile. */
    public static byte[] tile(int x, int y, int zoom) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((x + y) % 2 == 0 ? EVEN : ODD));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 63, 63);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
        double tiles = Math.pow(2, zoom + 1);
        double lon = x / tiles * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / tiles))));
        g.drawString(zoom + "/" + x + "/" + y, 3, 12);
        g.drawString(String.format(Locale.ROOT, "%.3f", lat), 3, 36);
        g.drawString(String.format(Locale.ROOT, "%.3f", lon), 3, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TileServer server = new TileServer(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        System.out.println("tile server on http://127.0.0.1:" + server.port() + "/tiles");
    }
}
