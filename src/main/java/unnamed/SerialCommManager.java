/*
 * The serial link to the GPS receiver, opened by its connection URL: comm:PORT on a phone, where
 * the baud rate is added, or socket://127.0.0.1:PORT to the receiver stand-in here. A reader thread
 * splits what arrives into NMEA sentences, passed to the driver as text (type 0) when their
 * checksum is right, and SiRF binary frames (A0 A2, length, payload, checksum, B0 B3), whose payload
 * is passed as binary (type 1) when its checksum is right. When nothing arrives for the read
 * timeout, the link is closed.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SerialCommManager implements Runnable {

    public boolean running;
    private SirfGpsDriver listener;
    private final TimerHandle readTimer;
    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    /** The sentence or frame being collected, size bytes long. */
    private final byte[] message = new byte[1024];
    private int size;

    /**
     * Writes to the link do not time out here, so the write timeout is not used.
     */
    public SerialCommManager(ReportSink owner, int readTimeoutSeconds, int writeTimeoutSeconds) {
        readTimer = new TimerHandle("Serial read timeout", readTimeoutSeconds * 1000, this);
    }

    public void setListener(SirfGpsDriver listener) {
        this.listener = listener;
    }

    /**
     * An open link is kept, so connecting again returns true at once.
     */
    public synchronized boolean connect(String url, int baudRate) {
        if (running) {
            return true;
        }
        try {
            connection = (StreamConnection) Connector.open(url.startsWith("comm:") ? url + ";baudrate=" + baudRate : url);
            in = connection.openInputStream();
            out = connection.openOutputStream();
        } catch (Exception e) {
            AppLogger.getInstance().log(2, "Cannot open the GPS receiver " + url + ": " + e);
            stop();
            return false;
        }
        running = true;
        size = 0;
        new Thread(this).start();
        return true;
    }

    public boolean send(byte[] data) {
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void stop() {
        running = false;
        readTimer.stop();
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        in = null;
        out = null;
        connection = null;
    }

    public void handleReadTimeout() {
        AppLogger.getInstance().log(2, "No data from the GPS receiver");
        stop();
    }

    public void run() {
        InputStream input = in;
        byte[] chunk = new byte[256];
        try {
            while (running && input == in) {
                readTimer.task = new DelayedTask2(readTimer, this);
                readTimer.start();
                int count = input.read(chunk);
                readTimer.stop();
                if (count < 0) {
                    break;
                }
                for (int i = 0; i < count; i++) {
                    take(chunk[i]);
                }
            }
        } catch (Exception e) {
        }
        synchronized (this) {
            if (input == in) {
                stop();
            }
        }
    }

    /**
     * Bytes outside a sentence ($ ... LF) or a frame (A0 A2 ...) are skipped.
     */
    private void take(byte b) {
        if (size == 0 && b != '$' && b != (byte) 0xA0 || size == message.length) {
            size = 0;
            return;
        }
        message[size++] = b;
        if (message[0] == '$') {
            if (b == '\n') {
                String sentence = new String(message, 0, size).trim();
                size = 0;
                if (nmeaChecksumOk(sentence)) {
                    listener.onMessage(sentence.getBytes(), (byte) 0, sentence.length());
                }
            }
        } else if (size == 2 && b != (byte) 0xA2) {
            size = 0;
        } else if (size > 4 && size == (((message[2] & 0xff) << 8) | (message[3] & 0xff)) + 8) {
            int length = size - 8;
            int sum = ((message[size - 4] & 0xff) << 8) | (message[size - 3] & 0xff);
            size = 0;
            if ((Checksum.checksum(message, 4, length) & 0x7fff) == (sum & 0x7fff)) {
                byte[] payload = new byte[length];
                System.arraycopy(message, 4, payload, 0, length);
                listener.onMessage(payload, (byte) 1, length);
            }
        }
    }

    /**
     * The two hex digits after '*' must be the XOR of the characters between '$' and '*'.
     */
    static boolean nmeaChecksumOk(String sentence) {
        int star = sentence.indexOf('*');
        if (star < 0 || sentence.length() != star + 3) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= sentence.charAt(i);
        }
        try {
            return Integer.parseInt(sentence.substring(star + 1), 16) == sum;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
