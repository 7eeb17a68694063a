/*
 * The settings of one engine session, filled field by field by SessionController and handed to the
 * session driver on startSession. Times are in milliseconds.
 */
package unnamed;

public final class SessionConfig {
    public String productName;
    public short version;
    public short precision;
    public byte protocol;
    public String host;
    public int port;
    public String apn;
    public int baudRate;
    public short maxDop;
    public short minElevation;
    public boolean enabled;
    public double defaultLatitude;
    public double defaultLongitude;
    public short minSnr;
    public int mode;
    public int flags;
    public int level;
    public boolean autoRestart;
    public int connectTimeout;
    public int readTimeout;
    public int pollInterval;
    public int writeTimeout;
    public int idleTimeout;
    public boolean cacheEnabled;
    public boolean verbose;
    public int retryCount;
    public int sampleRate;
    public int rateLimit;
    public int burst;
    public byte state;
}
