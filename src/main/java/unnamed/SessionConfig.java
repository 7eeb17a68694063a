/*
 * The settings of one engine session, filled field by field by SessionController and handed to the
 * session driver on startSession. Times are in milliseconds.
 */
package unnamed;

public final class SessionConfig {
    public String clientId;
    public short numOfPositions;
    public short positionInterval;
    public byte locationMethod;
    public String serverAddress;
    public int serverPort;
    public String slcPort;
    public int baudRate;
    public short maxAge;
    public short interval;
    public boolean enabled;
    public double defaultLatitude;
    public double defaultLongitude;
    public short altitude;
    public int mode;
    public int flags;
    public int sessionIntervalMillis;
    public boolean debug;
    public int firstRetryInterval;
    public int secondRetryInterval;
    public int waitTime;
    public int firstUpdateInterval;
    public int secondUpdateInterval;
    public boolean quiet;
    public boolean verbose;
    public int retryCount;
    public int sampleRate;
    public int rateLimit;
    public int burst;
    public byte resetType;
}
