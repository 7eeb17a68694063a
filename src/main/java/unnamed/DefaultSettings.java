/*
 * Plain holder of default connection, serial and position settings. The constructor fills the
 * defaults, and slcPort stays null until a caller sets it.
 */
package unnamed;

public final class DefaultSettings
{
    public String serverAddress;
    public int serverPort;
    public String slcPort;
    public int baudRate;
    public double latitude;
    public double longitude;
    public byte locationMethod;
    public byte resetType;
    public boolean debug;
    public byte sessionType;

    public DefaultSettings()
    {
        serverAddress = "203.0.113.10";
        serverPort = 59910;
        slcPort = null;
        baudRate = 57600;
        latitude = 28.57987D;
        longitude = 77.315361D;
        locationMethod = 4;
        resetType = -1;
        debug = false;
        sessionType = 0;
    }
}
