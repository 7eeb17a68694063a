/*
 * Reaches the suite's GpsEngine through reflection: startSuite initializes it once and keeps its
 * sink, whose public fields lastFix, hdop and engineState the tests read. Sentences are fed either
 * straight to the sink's onNmea or written over a loopback socket that the engine opens as its
 * serial port through openSerial and then start. The engine's settings object is static, so a
 * location method written by one test stays for the next unless overwritten.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emulator;

/**
 * The NMEA rules of the GPS engine inside the suite: hemispheres, sentences without a fix, and
 * checksums; the frames of receiver detection; the error of the assisted method (left running,
 * so it goes last). DemoMIDletGpsTest follows the receiver stand-in through the engine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GpsEngineTest {

    /**
     * Shared by every test; tests that expect no fix clear lastFix first.
     */
    private static Object sink;

    @BeforeClass
    public static void startSuite() throws Exception {
        Emulator.start("UtilTrace");
        Class<?> engine = Emulator.suiteClass("unnamed.GpsEngine");
        engine.getMethod("init").invoke(null);
        // The sink is taken from the object held in the engine's static field engine.
        sink = get(engine.getField("engine").get(null), "sink");
    }

    private static Object get(Object o, String field) throws Exception {
        return o.getClass().getField(field).get(o);
    }

    /**
     * lastFix must be non-null, or getPosition is called on null; call it only after a sentence
     * with a fix.
     */
    private static double[] fix() throws Exception {
        Object fix = get(sink, "lastFix");
        Object position = fix.getClass().getMethod("getPosition").invoke(fix);
        return new double[] {(Double) get(position, "latitude"), (Double) get(position, "longitude")};
    }

    private static void nmea(String sentence) throws Exception {
        sink.getClass().getMethod("onNmea", String.class).invoke(sink, sentence);
    }

    /** Starts the engine with that location method on that receiver port. */
    private static Object start(int method, int port) throws Exception {
        Class<?> engine = Emulator.suiteClass("unnamed.GpsEngine");
        Object settings = engine.getField("settings").get(null);
        settings.getClass().getField("locationMethod").setByte(settings, (byte) method);
        // The serial URL is a socket on the loopback port, opened at 4800.
        engine.getMethod("openSerial", String.class, int.class).invoke(null, "socket://127.0.0.1:" + port, 4800);
        engine.getMethod("start").invoke(null);
        return settings;
    }

    /** A silent receiver is sent the reset frame, then PSRF100 at the next rate; its SiRF reply settles the method at once. */
    @Test
    public void detectionSendsWellFormedFramesAndTakesAQuickReply() throws Exception {
        // Port 0 lets the system choose a free port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Object settings = start(4, server.getLocalPort());
            byte[] reset = new byte[11];
            // The engine connects twice: the first connection carries the 11-byte frame, and the
            // second carries the text command.
            try (Socket receiver = server.accept()) {
                new DataInputStream(receiver.getInputStream()).readFully(reset);
            }
            assertArrayEquals(new byte[] {(byte) 0xA0, (byte) 0xA2, 0, 3, 2, 0x16, 0, 0, 0x18, (byte) 0xB0, (byte) 0xB3}, reset);
            try (Socket receiver = server.accept()) {
                String psrf = new BufferedReader(new InputStreamReader(receiver.getInputStream(), "US-ASCII")).readLine();
                // Upper-casing makes the comparison ignore the case of the checksum digits.
                assertEquals("$PSRF100,0,4800,8,1,0*0F", psrf.toUpperCase());
                receiver.getOutputStream().write(new byte[] {(byte) 0xA0, (byte) 0xA2, 0, 2, 6, 'A', 0, 0x47, (byte) 0xB0, (byte) 0xB3});
                // Polls up to 50 times 100 ms, 5 s, for the reply to switch the method to 2.
                for (int i = 0; i < 50 && (Byte) get(settings, "locationMethod") != 2; i++) {
                    Thread.sleep(100);
                }
                // Unboxing then widening lets assertEquals compare two longs.
                assertEquals(2, (byte) (Byte) get(settings, "locationMethod"));
            }
        }
    }

    @Test
    public void hemispheresGiveTheSigns() throws Exception {
        // 3342.0000 S is 33 + 42/60 = 33.7 degrees, negated for south; 07036.0000 W is 70 + 36/60
        // = 70.6, negated for west.
        nmea("$GPGGA,120000.00,3342.0000,S,07036.0000,W,1,08,0.9,500.0,M,0.0,M,,*50");
        assertEquals(-33.7, fix()[0], 1e-4);
        assertEquals(-70.6, fix()[1], 1e-4);
        // 4153.4514 N is 41 + 53.4514/60 ≈ 41.8908; 01229.8800 E is 12 + 29.88/60 = 12.498, both
        // positive.
        nmea("$GPGGA,120001.00,4153.4514,N,01229.8800,E,1,08,0.9,20.0,M,0.0,M,,*62");
        assertEquals(41.8908, fix()[0], 1e-4);
        assertEquals(12.498, fix()[1], 1e-4);
    }

    @Test
    public void sentencesWithoutAFixGiveNone() throws Exception {
        // Cleared so a fix from an earlier test cannot hide a wrong one here.
        sink.getClass().getField("lastFix").set(sink, null);
        // A GGA quality of 0, an empty GGA and an RMC with status V each carry no fix.
        nmea("$GPGGA,120002.00,4153.4514,N,01229.8800,E,0,00,99.9,20.0,M,0.0,M,,*58");
        nmea("$GPGGA,,,,,,0,00,,,,,,,*66");
        nmea("$GPRMC,120003.00,V,,,,,,,181226,,,N*73");
        assertNull(get(sink, "lastFix"));
    }

    @Test
    public void sentencesWithAWrongChecksumAreDropped() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Class<?> engine = Emulator.suiteClass("unnamed.GpsEngine");
            // Method not set here, so the engine runs with whatever the shared settings hold.
            engine.getMethod("openSerial", String.class, int.class).invoke(null, "socket://127.0.0.1:" + server.getLocalPort(), 4800);
            sink.getClass().getField("lastFix").set(sink, null);
            engine.getMethod("start").invoke(null);
            try (Socket receiver = server.accept()) {
                OutputStream out = receiver.getOutputStream();
                // The first line carries a fix but a checksum that must fail; the second has no
                // fix and an HDOP of 7.7.
                out.write(("$GPGGA,120004.00,4153.4514,N,01229.8800,E,1,08,0.9,20.0,M,0.0,M,,*6B\r\n"
                        + "$GPGGA,120005.00,,,,,0,00,7.7,,M,,M,,*60\r\n").getBytes("US-ASCII"));
                // The lines arrive in order, so once hdop reads 7.7 the first line has already
                // been handled; the poll allows 10 s.
                for (int i = 0; i < 100 && (Float) get(sink, "hdop") != 7.7f; i++) {
                    Thread.sleep(100);
                }
                assertEquals(7.7f, (Float) get(sink, "hdop"), 0);
                // lastFix still being null shows the line with the bad checksum was dropped.
                assertNull(get(sink, "lastFix"));
            }
        }
    }

    /** Method 1 has no session engine here: its error reaches the engine, and the next start is ready again. */
    @Test
    public void theAssistedMethodReportsItsErrorUntilTheNextStart() throws Exception {
        start(1, 10110);
        // Polls up to 5 s for engineState to reach 3.
        for (int i = 0; i < 50 && (Integer) get(sink, "engineState") != 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, get(sink, "engineState"));
        start(4, 10110);
        // Read without polling, so start must set the state to 1 before it returns.
        assertEquals(1, get(sink, "engineState"));
    }
}
