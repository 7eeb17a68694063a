/*
 * The GPS engine: its settings (DefaultSettings, kept in the record store "GpsSettings") and the
 * ReportSink that runs the receiver and turns its output into fixes for the sink's FixListeners.
 * DeviceConnector and the GPS Configuration screen change the settings; start opens the receiver
 * with them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GpsEngine {
    private static final String STORE_NAME = "GpsSettings";

    public static DefaultSettings settings;
    public static GpsEngine engine;
    private static boolean active;

    public final ReportSink sink = new ReportSink(this);

    /**
     * Loads the settings and builds the engine, once.
     */
    public static synchronized void init() {
        if (engine == null) {
            settings = loadSettings();
            engine = new GpsEngine();
        }
    }

    /**
     * Opens the receiver with the current settings, closing the link of an earlier start first.
     */
    public static synchronized void start() {
        init();
        if (engine.sink.prober != null) {
            engine.sink.prober.resetTransport();
        }
        active = engine.sink.configure(settings);
    }

    public static boolean isActive() {
        return active;
    }

    /** The assisted-GPS server. */
    public static void connect(String address, int port) {
        settings.serverAddress = address;
        settings.serverPort = port;
    }

    /** The receiver's connection URL and baud rate. */
    public static void openSerial(String url, int baudRate) {
        settings.slcPort = url;
        settings.baudRate = baudRate;
    }

    /** The position that seeds a session when no reference position is fresh. */
    public static void setPosition(double latitude, double longitude) {
        settings.latitude = latitude;
        settings.longitude = longitude;
        settings.debug = true;
    }

    public static synchronized void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(settings.serverAddress);
            out.writeInt(settings.serverPort);
            out.writeUTF(settings.slcPort == null ? "" : settings.slcPort);
            out.writeInt(settings.baudRate);
            out.writeDouble(settings.latitude);
            out.writeDouble(settings.longitude);
            out.writeByte(settings.locationMethod);
            out.writeByte(settings.resetType);
            out.writeBoolean(settings.debug);
            out.writeByte(settings.sessionType);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            AppLogger.getInstance().log(2, "Could not save the GPS settings: " + e);
        }
    }

    /**
     * The saved settings, or the defaults when none are saved.
     */
    private static DefaultSettings loadSettings() {
        DefaultSettings loaded = new DefaultSettings();
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                loaded.serverAddress = in.readUTF();
                loaded.serverPort = in.readInt();
                loaded.slcPort = in.readUTF();
                if (loaded.slcPort.length() == 0) {
                    loaded.slcPort = null;
                }
                loaded.baudRate = in.readInt();
                loaded.latitude = in.readDouble();
                loaded.longitude = in.readDouble();
                loaded.locationMethod = in.readByte();
                loaded.resetType = in.readByte();
                loaded.debug = in.readBoolean();
                loaded.sessionType = in.readByte();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            AppLogger.getInstance().log(2, "Could not read the GPS settings: " + e);
        }
        return loaded;
    }
}
