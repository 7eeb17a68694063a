/*
 * Stand-in for the service gateway (ProtocolCodec's service URL, and the URL of every provider
 * it configures except the tiled maps): a loopback HTTP server speaking the gateway's binary
 * protocol with the client's own ProtocolUtil encodings. A request is an int version 1, an int
 * handle and an opcode; the reply a short status, the handle and the answer. It answers
 * 9 the provider configuration (the map, POI, geocoding and navigation providers the suites name),
 * 0 geocoding and 1 reverse geocoding (the nearest place) from gazetteer.txt,
 * 2 the POI search (category id, keyword, area, maximum) over pois.txt,
 * 3 a route: a polyline through the given points, one leg per pair, with great-circle lengths,
 *   travel times at 50 km/h and turn instructions, and its image when the request gives a size,
 * 4 map images (PNG) drawn for the requested box in the Mercator projection the client assumes,
 *   with the places, the requested landmarks and the position,
 * 5 cancel. It replies 901 (service failure) to an unknown version or opcode, 902 (internal
 * failure) to a request it cannot read, and 903 (map failure) to a map it cannot draw.
 * Start (from the project root): java -cp target/classes standin.ServiceGateway [port, default 8086]
 * [URL of the tile server the tiled map providers use, default http://localhost:8087/glm/mmap]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import unnamed.BoxViewport;
import unnamed.ConnectionContext;
import unnamed.MercatorProjection;
import unnamed.ProtocolUtil;
import unnamed.ServerConfig;
import unnamed.ServerEntry;
import unnamed.TrigMath;
import unnamed.Viewport;

public final class ServiceGateway {

    public static final String PATH = "/Gateway/SSJavaME";
    public static final String GAZETTEER = "stubs/standin/gazetteer.txt";
    public static final String POIS = "stubs/standin/pois.txt";
    public static final String TILES = "http://localhost:8087/glm/mmap";

    private static final double SPEED = 50 / 3.6;
    private static final String[] MAP_PROVIDERS = {
        "Autodesk-Tiled", "static image provider", "Maptiling provider", "Autodesk", "SSSProvider", "CMCC"};
    private static final String[] SERVICE_PROVIDERS = {"SSSProvider", "Autodesk", "SSSprovider", "CMCC"};
    /** The map provider (its id) each navigation provider draws its routes on; -1 for text routes. */
    private static final int[] ROUTE_MAPS = {-1, 3, 1, 5};
    private static final String DIRECTIONS = "north east  south west  ";

    private final HttpServer server;
    private final String url;
    private final String tiles;
    private final List<ServerEntry> places = new ArrayList<ServerEntry>();
    private final List<ServerEntry> pois = new ArrayList<ServerEntry>();
    private final List<String> categories = new ArrayList<String>();

    /** A reply's error status: 901, 902 or 903. */
    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ServiceGateway(int port, String tiles) throws IOException {
        this.tiles = tiles;
        for (String[] f : read(GAZETTEER)) {
            places.add(place(f[0], "", f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], ""));
        }
        for (String[] f : read(POIS)) {
            if (!categories.contains(f[0])) {
                categories.add(f[0]);
            }
            pois.add(place(f[1], f[0], f[2], f[3], f[4], f[5], f[6], "", "", f[7], f[8]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    private static ServerEntry place(String name, String description, String lat, String lon, String street,
                                     String postalCode, String city, String state, String country,
                                     String countryCode, String phone) {
        ServerConfig address = new ServerConfig();
        String[] values = {street, postalCode, city, state, country, countryCode, phone};
        int[] fields = {2, 3, 4, 6, 7, 8, 17};
        for (int i = 0; i < fields.length; i++) {
            if (values[i].length() > 0) {
                address.set(fields[i], values[i]);
            }
        }
        return new ServerEntry(name, description,
            new ConnectionContext(Double.parseDouble(lat), Double.parseDouble(lon), 0), address);
    }

    /** The data lines of a file, split at "|" into trimmed fields (at least 11). */
    private static List<String[]> read(String file) throws IOException {
        List<String[]> lines = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                String[] f = new String[11];
                String[] parts = line.split("\\|");
                for (int i = 0; i < f.length; i++) {
                    f[i] = i < parts.length ? parts[i].trim() : "";
                }
                lines.add(f);
            }
        }
        in.close();
        return lines;
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream requestBody = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = requestBody.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int handle = 0;
        int opcode = -1;
        int status = 0;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
            int version = in.readInt();
            handle = in.readInt();
            opcode = in.readByte();
            if (version != 1) {
                throw new Failure(901, "protocol version " + version);
            }
            answer(opcode, in, new DataOutputStream(answer));
        } catch (Failure e) {
            status = e.status;
            System.out.println("gateway: opcode " + opcode + " failed: " + e.getMessage());
        } catch (Exception e) {
            status = 902;
            System.out.println("gateway: opcode " + opcode + " failed: " + e);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        out.writeShort(status);
        out.writeInt(handle);
        if (status == 0) {
            answer.writeTo(out);
        }
        System.out.println("gateway: opcode " + opcode + " handle " + handle + " -> status " + status);
        exchange.sendResponseHeaders(200, reply.size());
        OutputStream response = exchange.getResponseBody();
        reply.writeTo(response);
        response.close();
    }

    private void answer(int opcode, DataInputStream in, DataOutputStream out) throws Exception {
        if (opcode == 9) {
            configuration(in.readUTF(), out);
        } else if (opcode == 0 || opcode == 1) {
            in.readByte();
            in.readShort();
            ConnectionContext point = ProtocolUtil.readQualifiedCoordinate(in);
            int max = in.readShort();
            List<ServerEntry> found = opcode == 0 ? geocode(ProtocolUtil.readServerConfig(in), point) : nearest(point);
            out.writeByte(1);
            out.writeShort(1);
            out.writeByte(Math.min(found.size(), max > 0 ? max : 20));
            for (int i = 0; i < Math.min(found.size(), max > 0 ? max : 20); i++) {
                ProtocolUtil.writeConnectionContext(found.get(i).location, out);
                ProtocolUtil.writeServerConfig(found.get(i).config, out);
            }
        } else if (opcode == 2) {
            List<ServerEntry> found = search(in.readShort(), in.readUTF(), ProtocolUtil.readArea(in));
            int max = in.readShort();
            out.writeShort(Math.min(found.size(), max > 0 ? max : 20));
            for (int i = 0; i < Math.min(found.size(), max > 0 ? max : 20); i++) {
                ProtocolUtil.writeServerEntry(found.get(i), out);
            }
        } else if (opcode == 3) {
            routes(in, out);
        } else if (opcode == 4) {
            map(in, out);
        } else if (opcode == 5) {
            int cancelled = in.readInt();
            System.out.println("gateway: cancel of handle " + cancelled);
            out.writeInt(cancelled);
        } else {
            throw new Failure(901, "unknown opcode " + opcode);
        }
    }

    // ---- provider configuration (ProtocolCodec.parseProviderConfigs reads it in this order)

    private void configuration(String appId, DataOutputStream out) throws Exception {
        System.out.println("gateway: configuration for application " + appId);
        BoxViewport world = box(-89.99, -180, 89.99, 179.99);
        BoxViewport west = box(-89.99, -180, 89.99, 0);
        BoxViewport east = box(-89.99, 0, 89.99, 179.99);
        out.writeByte(MAP_PROVIDERS.length);
        for (int i = 0; i < MAP_PROVIDERS.length; i++) {
            boolean tiled = i == 0 || i == 2;
            provider(out, MAP_PROVIDERS[i], i, tiled ? tiles : url, i == 0 ? west : i == 5 ? east : world);
            out.writeBoolean(true); // returns map objects
            out.writeByte(1);
            out.writeInt(200); // map types
            out.writeInt(tiled ? 17 : 1); // zoom levels
            out.writeUTF(tiled ? "tiling" : "static");
            out.writeUTF("mercator");
            if (tiled) {
                out.writeInt(0); // tile version
                int[] zooms = {1, 3, 5, 7, 9, 11, 13, 14, 15, 16, 17};
                out.writeByte(zooms.length);
                for (int zoom : zooms) {
                    out.writeInt(zoom);
                }
            }
            out.writeByte(0); // vendor fields
        }
        out.writeByte(1);
        provider(out, "Autodesk", 0, url, world);
        strings(out, categories.toArray(new String[0]));
        out.writeByte(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            out.writeShort(i + 1);
        }
        out.writeByte(0);
        out.writeByte(SERVICE_PROVIDERS.length);
        for (int i = 0; i < SERVICE_PROVIDERS.length; i++) {
            provider(out, SERVICE_PROVIDERS[i], i, url, i == 3 ? east : world);
            out.writeBoolean(true); // geocoding
            out.writeBoolean(true); // reverse geocoding
            out.writeByte(0);
        }
        out.writeByte(SERVICE_PROVIDERS.length);
        for (int i = 0; i < SERVICE_PROVIDERS.length; i++) {
            provider(out, SERVICE_PROVIDERS[i], i, url, i == 3 ? east : world);
            out.writeBoolean(true); // generates routes
            strings(out, "turn_by_turn");
            strings(out, "fastest");
            strings(out, "transport_car");
            strings(out, "Tollways", "Bridges");
            out.writeInt(ROUTE_MAPS[i]);
            out.writeByte(0);
        }
    }

    private static BoxViewport box(double south, double west, double north, double east) throws Exception {
        return new BoxViewport(new ConnectionContext(south, west, 0), new ConnectionContext(north, east, 0));
    }

    private static void provider(DataOutputStream out, String name, int id, String url, BoxViewport area)
        throws IOException {
        out.writeUTF(name);
        out.writeInt(id);
        out.writeUTF(url);
        out.writeByte(1);
        ProtocolUtil.writeBoundingBox(area, out);
        strings(out, "EN-US");
        out.writeBoolean(true); // creates network traffic
        out.writeBoolean(false); // service fee
    }

    private static void strings(DataOutputStream out, String... values) throws IOException {
        out.writeByte(values.length);
        for (String value : values) {
            out.writeUTF(value);
        }
    }

    // ---- places

    /** The places whose address has every field given (ignoring case), the nearest to near first. */
    private List<ServerEntry> geocode(ServerConfig wanted, ConnectionContext near) {
        List<ServerEntry> found = new ArrayList<ServerEntry>();
        for (ServerEntry place : places) {
            boolean match = false;
            for (int field = 1; field <= 17; field++) {
                String value = wanted.getField(field);
                if (value != null) {
                    match = value.equalsIgnoreCase(place.config.getField(field));
                    if (!match) {
                        break;
                    }
                }
            }
            if (match) {
                found.add(place);
            }
        }
        if (near != null) {
            found.sort(byDistance(near));
        }
        return found;
    }

    private List<ServerEntry> nearest(ConnectionContext point) {
        List<ServerEntry> sorted = new ArrayList<ServerEntry>(places);
        sorted.sort(byDistance(point));
        return sorted.subList(0, Math.min(1, sorted.size()));
    }

    /** POIs of the category (0: any) whose name holds the keyword, inside the area, nearest its centre first. */
    private List<ServerEntry> search(int category, String keyword, Viewport area) throws Exception {
        List<ServerEntry> found = new ArrayList<ServerEntry>();
        for (ServerEntry poi : pois) {
            if ((category == 0 || categories.indexOf(poi.description) + 1 == category)
                && poi.name.toLowerCase().contains(keyword.toLowerCase()) && area.isInside(poi.location)) {
                found.add(poi);
            }
        }
        found.sort(byDistance(area.getCenter()));
        return found;
    }

    private static Comparator<ServerEntry> byDistance(ConnectionContext point) {
        return Comparator.comparingDouble(entry -> point.distanceTo(entry.location));
    }

    // ---- routes

    private void routes(DataInputStream in, DataOutputStream out) throws Exception {
        List<ConnectionContext> points = new ArrayList<ConnectionContext>();
        for (int n = in.readShort(); n > 0; n--) {
            points.add(new ConnectionContext(in.readDouble(), in.readDouble(), 0));
        }
        String start = in.readUTF();
        String end = in.readUTF();
        for (int n = in.readByte(); n > 0; n--) {
            in.readUTF(); // features to avoid: these routes have none of them
        }
        for (int n = in.readByte(); n > 0; n--) {
            points.add(points.size() - 1, ProtocolUtil.readArea(in).getCenter());
        }
        int width = in.readShort();
        int height = in.readShort();
        if (points.size() < 2) {
            throw new Failure(901, "a route needs two points");
        }
        out.writeByte(1);
        List<ConnectionContext> polyline = new ArrayList<ConnectionContext>();
        route(points, start.length() > 0 ? start : "Start", end.length() > 0 ? end : "destination", polyline, out);
        out.writeByte(width > 0 && height > 0 ? 1 : 0); // the route image
        if (width > 0 && height > 0) {
            image(width, height, 10, polyline, new ArrayList<ServerEntry>(), null, polyline, out);
        }
    }

    /** One leg per pair of points, each along a meridian and then a parallel, added to polyline. */
    private static void route(List<ConnectionContext> points, String start, String end,
                              List<ConnectionContext> polyline, DataOutputStream out) throws IOException {
        ByteArrayOutputStream legs = new ByteArrayOutputStream();
        DataOutputStream legOut = new DataOutputStream(legs);
        double total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            ConnectionContext a = points.get(i);
            ConnectionContext b = points.get(i + 1);
            List<ConnectionContext> path = new ArrayList<ConnectionContext>();
            path.add(a);
            ConnectionContext corner = new ConnectionContext(b.latitude, a.longitude, 0);
            if (corner.distanceTo(a) > 0 && corner.distanceTo(b) > 0) {
                path.add(corner);
            }
            path.add(b);
            polyline.addAll(path);
            List<String> texts = new ArrayList<String>();
            double length = 0;
            for (int j = 0; j + 1 < path.size(); j++) {
                double part = path.get(j).distanceTo(path.get(j + 1));
                String heading = heading(path.get(j), path.get(j + 1));
                texts.add(j == 0 ? "Head " + heading + (i == 0 ? " from " + start : "") + " for " + distance(part)
                    : "Turn " + turn(heading(path.get(j - 1), path.get(j)), heading) + " and head " + heading
                      + " for " + distance(part));
                length += part;
            }
            texts.add(i + 2 == points.size() ? "Arrive at " + end : "Waypoint " + (i + 1) + " reached");
            long seconds = Math.round(length / SPEED);
            total += length;
            legOut.writeUTF("Leg " + (i + 1));
            legOut.writeUTF(distance(length) + ", " + minutes(seconds));
            legOut.writeLong(seconds);
            legOut.writeDouble(length);
            legOut.writeShort(path.size());
            for (ConnectionContext p : path) {
                legOut.writeDouble(p.latitude);
                legOut.writeDouble(p.longitude);
            }
            legOut.writeByte(1); // attributes with values: each instruction and where it applies
            legOut.writeShort(texts.size());
            for (int j = 0; j < texts.size(); j++) {
                legOut.writeUTF(texts.get(j));
                legOut.writeByte(1);
                ProtocolUtil.writeConnectionContext(path.get(j), legOut);
            }
        }
        out.writeUTF(start + " - " + end);
        out.writeUTF(distance(total) + ", " + minutes(Math.round(total / SPEED)));
        out.writeByte(points.size() - 1);
        legs.writeTo(out);
    }

    private static String heading(ConnectionContext from, ConnectionContext to) {
        double north = to.latitude - from.latitude;
        double east = to.longitude - from.longitude;
        int index = Math.abs(north) >= Math.abs(east) ? (north >= 0 ? 0 : 2) : (east >= 0 ? 1 : 3);
        return DIRECTIONS.substring(index * 6, index * 6 + 6).trim();
    }

    private static String turn(String from, String to) {
        return (DIRECTIONS.indexOf(to) - DIRECTIONS.indexOf(from) + 24) % 24 == 6 ? "right" : "left";
    }

    private static String distance(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : Math.round(metres / 100) / 10.0 + " km";
    }

    private static String minutes(long seconds) {
        return Math.max(1, Math.round(seconds / 60.0)) + " min";
    }

    // ---- map images

    private void map(DataInputStream in, DataOutputStream out) throws Exception {
        int width = in.readInt();
        int height = in.readInt();
        String format = in.readUTF();
        int zoom = in.readInt();
        int selection = in.readByte();
        Viewport area = (selection & 1) != 0 ? ProtocolUtil.readArea(in) : null;
        List<ServerEntry> landmarks = new ArrayList<ServerEntry>();
        for (int n = (selection & 2) != 0 ? in.readShort() : 0; n > 0; n--) {
            landmarks.add(ProtocolUtil.readServerEntry(in));
        }
        ConnectionContext position = (selection & 4) != 0 ? ProtocolUtil.readQualifiedCoordinate(in) : null;
        if (!format.equals("image/png")) {
            throw new Failure(903, "cannot draw a " + format + " map");
        }
        // The box to show: the area's bounding box, else the box round the markers.
        List<ConnectionContext> shown = new ArrayList<ConnectionContext>();
        if (area != null) {
            shown.add(area.getBoundingBox(0).getCorners()[0]);
            shown.add(area.getBoundingBox(0).getCorners()[1]);
        } else {
            for (ServerEntry landmark : landmarks) {
                shown.add(landmark.location);
            }
            shown.add(position);
        }
        image(width, height, zoom, shown, landmarks, position, new ArrayList<ConnectionContext>(), out);
    }

    /** The image reply: a PNG of the box round the points shown, with the markers and the path. */
    private void image(int width, int height, int zoom, List<ConnectionContext> shown, List<ServerEntry> landmarks,
                       ConnectionContext position, List<ConnectionContext> path, DataOutputStream out) throws Exception {
        if (width <= 0 || height <= 0 || width > 2048 || height > 2048) {
            throw new Failure(903, "cannot draw a map of " + width + "x" + height);
        }
        double south = 90, west = 180, north = -90, east = -180;
        for (ConnectionContext p : shown) {
            if (p != null) {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
        }
        if (south > north) {
            throw new Failure(903, "no area, landmark or position to show");
        }
        // Pixels per radian, the same along both axes: the box fits the image, or at a single
        // point the zoom level's scale.
        double x0 = Math.toRadians(west);
        double y0 = TrigMath.mercatorY(south);
        double x1 = Math.toRadians(east);
        double y1 = TrigMath.mercatorY(north);
        MercatorProjection projection = new MercatorProjection();
        double scale = x1 > x0 && y1 > y0 ? Math.min(width / (x1 - x0), height / (y1 - y0))
            : 180 / Math.PI / projection.getResolution(projection.isValidLevel(zoom) ? zoom : 10);
        double left = (x0 + x1) / 2 - width / 2.0 / scale;
        double top = (y0 + y1) / 2 + height / 2.0 / scale;
        west = Math.toDegrees(left);
        east = Math.toDegrees(left + width / scale);
        north = Math.toDegrees(Math.atan(Math.sinh(top)));
        south = Math.toDegrees(Math.atan(Math.sinh(top - height / scale)));
        if (west < -180 || east >= 180) {
            throw new Failure(903, "the map would leave the world");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(draw(width, height, left, top, scale, landmarks, position, path), "png", png);
        int level = (int) Math.round(Math.log(scale * 2 * Math.PI / 128) / Math.log(2));
        out.writeInt(height);
        out.writeInt(width);
        out.writeInt(Math.max(0, Math.min(16, level)));
        out.writeDouble(south);
        out.writeDouble(west);
        out.writeDouble(north);
        out.writeDouble(east);
        out.writeUTF("OK");
        out.writeInt(png.size());
        png.writeTo(out);
    }

    private BufferedImage draw(int width, int height, double left, double top, double scale,
                               List<ServerEntry> landmarks, ConnectionContext position,
                               List<ConnectionContext> path) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(0, 0, width, height);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
        // A grid of parallels and meridians at a round step, about four to the image width.
        double west = Math.toDegrees(left);
        double span = Math.toDegrees(width / scale);
        double step = Math.pow(10, Math.floor(Math.log10(span / 4)));
        step *= span / step >= 20 ? 5 : span / step >= 8 ? 2 : 1;
        g.setColor(new Color(0xC0C8D0));
        for (double lon = Math.ceil(west / step) * step; lon < west + span; lon += step) {
            int x = (int) ((Math.toRadians(lon) - left) * scale);
            g.drawLine(x, 0, x, height);
            g.drawString(label(lon, step), x + 2, height - 2);
        }
        double south = Math.toDegrees(Math.atan(Math.sinh(top - height / scale)));
        double north = Math.toDegrees(Math.atan(Math.sinh(top)));
        for (double lat = Math.ceil(south / step) * step; lat < north; lat += step) {
            int y = (int) ((top - TrigMath.mercatorY(lat)) * scale);
            g.drawLine(0, y, width, y);
            g.drawString(label(lat, step), 2, y - 2);
        }
        for (ServerEntry place : places) {
            int[] p = pixel(place.location, left, top, scale);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(p[0] - 2, p[1] - 2, 4, 4);
            g.drawString(place.name, p[0] + 4, p[1] + 3);
        }
        g.setStroke(new BasicStroke(2));
        g.setColor(new Color(0x8E44AD));
        for (int i = 1; i < path.size(); i++) {
            int[] a = pixel(path.get(i - 1), left, top, scale);
            int[] b = pixel(path.get(i), left, top, scale);
            g.drawLine(a[0], a[1], b[0], b[1]);
        }
        for (ServerEntry landmark : landmarks) {
            int[] p = pixel(landmark.location, left, top, scale);
            g.setColor(new Color(0xC0392B));
            g.drawLine(p[0], p[1], p[0], p[1] - 8);
            g.fillOval(p[0] - 5, p[1] - 18, 10, 10);
            g.setColor(Color.BLACK);
            g.drawString(landmark.name, p[0] + 7, p[1] - 10);
        }
        if (position != null) {
            int[] p = pixel(position, left, top, scale);
            g.setColor(new Color(0x2E86DE));
            g.fillOval(p[0] - 6, p[1] - 6, 12, 12);
            g.setColor(Color.WHITE);
            g.drawOval(p[0] - 6, p[1] - 6, 12, 12);
        }
        g.dispose();
        return image;
    }

    private static int[] pixel(ConnectionContext point, double left, double top, double scale) {
        return new int[] {(int) ((Math.toRadians(point.longitude) - left) * scale),
            (int) ((top - TrigMath.mercatorY(point.latitude)) * scale)};
    }

    private static String label(double degrees, double step) {
        return String.format(Locale.ROOT, "%." + (int) Math.max(0, Math.ceil(-Math.log10(step))) + "f", degrees);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ServiceGateway gateway = new ServiceGateway(args.length > 0 ? Integer.parseInt(args[0]) : 8086,
            args.length > 1 ? args[1] : TILES);
        System.out.println("service gateway on " + gateway.url() + ", tiled maps from " + gateway.tiles);
    }
}
