/*
 * Stand-in for the GPS receiver that the engine reads (SerialCommManager, SirfGpsDriver,
 * ReportSink): a loopback TCP server that plays a plain NMEA receiver. Each client gets GGA, RMC
 * and GSV sentences with their checksums once a second, for the position at that moment on a loop
 * round the track of a small data file (speed, then waypoints). It answers no binary probe, so the
 * engine's detection ends in plain-NMEA mode. Receiver URL: socket://localhost:PORT.
 * Start: java -cp target/classes standin.GpsReceiver [port, default 10110] [track file]
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class GpsReceiver {

    public static final String TRACK = "stubs/standin/gps-track.txt";
    private static final double EARTH_RADIUS = 6371009.0;

    private final ServerSocket server;
    private final List<double[]> points = new ArrayList<double[]>();
    private final long started = System.currentTimeMillis();
    private double speed;
    private double length;

    public GpsReceiver(int port, String track) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(track));
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("speed")) {
                speed = Double.parseDouble(f[1]);
            } else if (!f[0].startsWith("#") && f[0].length() > 0) {
                points.add(new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2])});
            }
        }
        in.close();
        for (int i = 0; i < points.size(); i++) {
            length += distance(points.get(i), points.get((i + 1) % points.size()));
        }
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "gps-receiver");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Latitude, longitude, altitude, course and speed (m/s) at that time. */
    public double[] position(long millis) {
        double along = (speed * (millis - started) / 1000.0) % length;
        for (int i = 0; ; i++) {
            double[] a = points.get(i);
            double[] b = points.get((i + 1) % points.size());
            double leg = distance(a, b);
            if (along <= leg) {
                double t = along / leg;
                return new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), a[2] + t * (b[2] - a[2]),
                    bearing(a, b), speed};
            }
            along -= leg;
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "gps-receiver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends a second's sentences, then waits for the next second, until the client leaves. */
    private void serve(Socket client) {
        try {
            OutputStream out = client.getOutputStream();
            while (!server.isClosed()) {
                long now = System.currentTimeMillis();
                out.write(sentences(now).getBytes("US-ASCII"));
                out.flush();
                Thread.sleep(1000 - now % 1000);
            }
        } catch (Exception e) {
            // the client has gone
        }
        try {
            client.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** GGA, RMC and two GSV sentences for that time. */
    public String sentences(long millis) {
        double[] p = position(millis);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
        c.setTimeInMillis(millis);
        String time = String.format(Locale.ROOT, "%02d%02d%02d.00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
        String date = String.format(Locale.ROOT, "%02d%02d%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.YEAR) % 100);
        String lat = angle(p[0], 2) + (p[0] < 0 ? ",S" : ",N");
        String lon = angle(p[1], 3) + (p[1] < 0 ? ",W" : ",E");
        StringBuilder all = new StringBuilder();
        all.append(checksummed(String.format(Locale.ROOT, "GPGGA,%s,%s,%s,1,08,0.9,%.1f,M,0.0,M,,", time, lat, lon, p[2])));
        all.append(checksummed(String.format(Locale.ROOT, "GPRMC,%s,A,%s,%s,%.1f,%.1f,%s,,,A", time, lat, lon,
                p[4] * 3600 / 1852, p[3], date)));
        // Eight satellites moving slowly across the sky, four to a GSV sentence.
        long minutes = millis / 60000;
        for (int s = 0; s < 2; s++) {
            StringBuilder gsv = new StringBuilder("GPGSV,2," + (s + 1) + ",08");
            for (int i = s * 4; i < s * 4 + 4; i++) {
                gsv.append(String.format(Locale.ROOT, ",%02d,%02d,%03d,%02d", 3 + 4 * i, 10 + (i * 11 + minutes) % 75,
                        (i * 45 + minutes) % 360, 30 + i * 2));
            }
            all.append(checksummed(gsv.toString()));
        }
        return all.toString();
    }

    /** Degrees as NMEA ddmm.mmmm (or dddmm.mmmm) without the sign. */
    private static String angle(double degrees, int digits) {
        long tenThousandths = Math.round(Math.abs(degrees) * 600000);
        return String.format(Locale.ROOT, "%0" + digits + "d%07.4f", tenThousandths / 600000, (tenThousandths % 600000) / 10000.0);
    }

    private static String checksummed(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static void main(String[] args) throws IOException {
        GpsReceiver receiver = new GpsReceiver(args.length > 0 ? Integer.parseInt(args[0]) : 10110,
                args.length > 1 ? args[1] : TRACK);
        System.out.println("GPS receiver on socket://localhost:" + receiver.port());
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
