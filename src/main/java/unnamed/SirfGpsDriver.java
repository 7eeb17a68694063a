/*
 * Detects a GPS receiver over a serial link and configures it. openPort connects at the chosen
 * rate, and advanceProtocol then sends configuration frames according to mode and starts a timer.
 * Either a matching reply through onMessage or the timer firing ends in onDiscoveryTimeout, which
 * settles mode and wakes the listener. Text messages always reach the listener, but binary replies
 * are examined only while mode is 4. mode, discoveryState and the detection flags are shared by
 * the serial callback and the timer task.
 */
package unnamed;

import java.util.TimerTask;

public final class SirfGpsDriver {

    private SerialCommManager transport;
    private String portUrl;
    private int baudRate;
    public byte mode;
    private ReportSink gpsListener;
    private TimerHandle syncTimer;
    private TimerTask timeoutTask;
    /**
     * sawText and gotBinaryReply record what kind of traffic has arrived since openPort, and
     * onDiscoveryTimeout judges by them when no chip was recognised.
     */
    private boolean sawText;
    private boolean gotBinaryReply;
    public boolean sirfDetected;
    /**
     * Starts at 0 and becomes 1 after a timeout without detection. From then on advanceProtocol
     * skips the reset message and the 0x02 0x10 reply is ignored.
     */
    public int discoveryState;

    public SirfGpsDriver(ReportSink listener, SerialCommManager transport) {
        this.gpsListener = listener;
        this.transport = transport;
        syncTimer = new TimerHandle("SSC-Synchronize Baudrate", 1000, this);
        portUrl = null;
        baudRate = 0;
        sawText = false;
        sirfDetected = false;
        discoveryState = 0;
        gotBinaryReply = false;
        transport.setListener(this);
    }

    public final void setPortParams(String url, int rate) {
        this.portUrl = url;
        this.baudRate = rate;
    }

    public final boolean openPort() {
        // initialisation .
        sawText = false;
        gotBinaryReply = false;

        // Connect to the comm port.
        if (!transport.connect(portUrl, baudRate)) {
            return false;
        }
        return true;
    }

    public final void advanceProtocol() {
        // Send RESET or SIRF (depending on the element diagnosed).
        if (mode == 4) {
            if (discoveryState == 0) {
                AppLogger.getInstance().log(2, "Sending GPS_RESET message");
                sendResetMessage();
            }
            // Send the configuration and set the timer.
            sendPsrfConfig();
            sendNavConfig();
            startSyncTimer();
        } else if (mode == 2) {
            sendBaudConfig();
        }
    }

    private void startSyncTimer() {
        // A reply that came while the frames were being sent has already cleared the timer and
        // settled the detection, so no timer is needed.
        if (syncTimer == null) {
            return;
        }
        // The handle is captured in a final local so that the task stops the timer it was started
        // with, even after cancelSyncTimer clears the field.
        final TimerHandle timer = syncTimer;
        timeoutTask = new TimerTask() {
            public final void run() {
                onDiscoveryTimeout();
                timer.stop();
            }
        };
        syncTimer.task = timeoutTask;
        syncTimer.start();
    }

    public final synchronized void onDiscoveryTimeout() {
        AppLogger.getInstance().log(2, "GPS discovery timeout");
        // Without detection the state moves to 1 and the thread sleeps for a second. Because the
        // method is synchronized, it holds the lock during that pause.
        if (!sirfDetected) {
            discoveryState = 1;
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException ie) {
                AppLogger.getInstance().log(2, "Failed while restarting the discovery process");
            }
        }
        // Text traffic with no binary reply marks detection done with mode 3.
        if (sawText && !sirfDetected && !gotBinaryReply) {
            sirfDetected = true;
            setMode(3);
            AppLogger.getInstance().log(2, "Non SIRF GPS chip");
        }
        // The listener is woken on every path, whether detection succeeded or not.
        gpsListener.wakeUp();
    }

    public final boolean resetTransport() {
        if (transport.running) {
            transport.stop();
        }
        return true;
    }

    public final void onMessage(byte[] buffer, byte messageType, int length) {
        boolean mustUpdate;
        String str;

        // Once a binary reply identifies a chip, a mode-2 result is sent the baud rate frame
        // first. Then the timer is cancelled and the timeout logic runs at once instead of
        // waiting.
        if (mode == 4 && messageType == 1) {
            gotBinaryReply = true;
            mustUpdate = handleSirfReply(buffer, length);
            if (mustUpdate) {
                if (mode == 2) {
                    sendBaudConfig();
                }
                cancelSyncTimer();
                onDiscoveryTimeout();
            }
        }
        // Type 0 is text, decoded with the platform default charset.
        if (messageType == 0) {
            str = new String(buffer, 0, length);
            sawText = true;
            gpsListener.onNmea(str);
        }
    }

    private void cancelSyncTimer() {
        if (syncTimer != null) {
            syncTimer.stop();
            syncTimer = null;
        }
    }

    private synchronized void setMode(int newMode) {
        mode = (byte) newMode;
    }

    private boolean sendRaw(byte[] data) {
        return transport.send(data);
    }

    // Checks a binary reply for a SiRF chip.
    private boolean handleSirfReply(byte[] data, int length) {
        String version;

        // Replies are recognised by their first bytes: 0x02 0x10 gives mode 1, and 0x06 gives mode
        // 2 and logs the rest as version text. The result is the cumulative sirfDetected, so it
        // stays true once any reply has matched.
        if (discoveryState == 0 && data[0] == 0x02
                && data[1] == 0x10) {
            setMode(1);
            AppLogger.getInstance().log(2, "SIRF GPS/SLC");
            sirfDetected = true;
        }
        if (data[0] == 0x06) {
            version = new String(data, 1, length - 1);
            AppLogger.getInstance().log(2, "SIRF_GPS/NONSLC S/W: Version" + version);
            setMode(2);
            sirfDetected = true;

        }

        return sirfDetected;
    }

    private void sendNavConfig() {
        byte[] toSend;

        toSend = new byte[10];

        toSend[0] = (byte) 0xA0;
        toSend[1] = (byte) 0xA2;
        toSend[2] = (byte) 0x00;
        toSend[3] = (byte) 0x02;
        toSend[4] = (byte) 0x84;
        toSend[5] = (byte) 0x00;
        toSend[6] = (byte) 0x00;
        toSend[7] = (byte) 0x84;        // checksum
        toSend[8] = (byte) 0xB0;
        toSend[9] = (byte) 0xB3;


        sendRaw(toSend);
    }

    private void sendBaudConfig() {
        byte[] fixedBytes;
        String baudStr;
        int baudStrLen;
        byte[] toSend;
        int cumul;
        int index;
        int a;

        a = 0;
        cumul = 0;

        fixedBytes = new byte[]{(byte) 0xA0, (byte) 0xA2, 0x00, 0x18, (byte) 0x81,
                    0x02, 0x01, 0x01, 0x00, 0x01, 0x01, 0x01, 0x05, 0x01,
                    0x01, 0x01, 0x00, 0x01, 0x00, 0x01, 0x00, 0x01, 0x00,
                    0x01, 0x00, 0x01};


        baudStr = Integer.toHexString(baudRate);
        baudStrLen = baudStr.getBytes().length;

        // The length is the fixed bytes, the rate bytes sized from the hex length, and 4 for
        // checksum and trailer. For example, 115200 is "1c200", five digits, so (5 + 1) / 2 = 3,
        // which matches its three case bytes.
        toSend = new byte[fixedBytes.length + ((baudStrLen + 1) / 2) + 4];

        for (index = 0; index < fixedBytes.length; index++) {
            toSend[a++] = fixedBytes[index];
        }

        // append the baud rate bytes.
        switch (baudRate) {
            case 115200:
                toSend[a++] = 0x01;
                toSend[a++] = (byte) 0xC2;
                toSend[a++] = (byte) 0x00;
                break;
            case 57600:
                toSend[a++] = (byte) 0xE1;
                toSend[a++] = (byte) 0x00;
                break;
            case 38400:
                toSend[a++] = (byte) 0x96;
                toSend[a++] = (byte) 0x00;
                break;
            case 19200:
                toSend[a++] = (byte) 75;
                toSend[a++] = (byte) 0x00;
                break;
            case 9600:
                toSend[a++] = (byte) 37;
                toSend[a++] = (byte) 0x80;
                break;
            case 4800:
                toSend[a++] = (byte) 18;
                toSend[a++] = (byte) 0xC0;
                break;
        }

        // The checksum starts after the four leading bytes and ends at the last rate byte, and it
        // is written high byte first.
        cumul = Checksum.checksum(toSend, 4, a - 4);

        // set the check sum and end header.
        toSend[a++] = (byte) ((cumul & 0xff00) >> 8);
        toSend[a++] = (byte) (cumul & 0x00ff);
        toSend[a++] = (byte) 0xB0;
        toSend[a] = (byte) 0xB3;

        sendRaw(toSend);
    }

    private void sendPsrfConfig() {
        int cumul;
        StringBuffer str;

        cumul = 0;
        str = new StringBuffer("$PSRF100,0,");
        str.append(baudRate);
        str.append(",8,1,0");

        // Compute the checksum.
        for (int index = 1; str.length() > index;) {
            cumul = cumul ^ str.charAt(index++);
        }

        // envoi de la trame.
        str.append("*");
        if (cumul < 16) {
            str.append('0');
        }
        str.append(Integer.toHexString(cumul));
        str.append("\r\n");

        sendRaw(str.toString().getBytes());

        // Send the frame a second time.
        try {
            // The sentence is repeated after 50 ms, and any exception is only printed.
            Thread.currentThread().sleep(50);
            sendRaw(str.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendResetMessage() {
        byte[] data;

        data = new byte[1];
        data[0] = 0;

        sendFrame(data, (byte) 0x16);
    }

    private void sendFrame(byte[] message, byte id) {
        byte[] toSend;
        int checksum;
        int index;
        int a;

        a = 0;
        index = 0;

        // message
        toSend = new byte[10 + message.length];

        // create the header.
        // header element +mid.
        toSend[a++] = (byte) 0xA0;
        toSend[a++] = (byte) 0xA2;
        // The length counts the two id bytes plus the data, high byte first, so a one-byte message
        // gives 0x00 0x03.
        toSend[a++] = (byte) (((message.length + 2) & 0xff00) >> 8);
        toSend[a++] = (byte) ((message.length + 2) & 0x00ff);

        // message id
        toSend[a++] = 2;
        toSend[a++] = id;

        // insert the data.
        for (index = 0; index < message.length; index++) {
            toSend[a++] = message[index];
        }

        // calculate the checksum.
        checksum = 0x7FFF & Checksum.checksum(toSend, 4, message.length + 2);

        // define checksum and end
        toSend[a++] = (byte) ((checksum & 0xff00) >> 8);
        toSend[a++] = (byte) (checksum & 0x00ff);
        toSend[a++] = (byte) 0xB0;
        toSend[a] = (byte) 0xB3;

        // send the trame.
        sendRaw(toSend);
    }
}
