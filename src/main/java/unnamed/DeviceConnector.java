/*
 * Static entry points that check their arguments and then pass them to GpsEngine: a network
 * connection by dotted IPv4 address and port, a serial connection by configuration string, and a
 * fixed position. connect and configureSerial always call GpsEngine.init before the engine call.
 * Every check throws before the engine is touched.
 */
package unnamed;

public final class DeviceConnector {
    private DeviceConnector() {
    }

    /**
     * Connects to the device.
     * @param deviceIPAddress - Specifies the Device's IP Address.
     * @param devicePort - Specifies the Device's Port Number 
     */
    public static void connect(final String deviceIPAddress,
            final int devicePort) {
        if (deviceIPAddress == null) {
            throw new NullPointerException("IPAdress Is null");
        }
        // Accepts ports 1024 to 65535 only.
        if (devicePort > 65535 || devicePort <= 1023) {
            throw new IllegalArgumentException("InValid Port Number");
        }
        if ((isValidIp(deviceIPAddress) != true)) {
            throw new IllegalArgumentException("InValid IPAddress");
        }
        GpsEngine.init();
        GpsEngine.connect(deviceIPAddress, devicePort);
    }

    private static boolean isValidIp(String ip) {
        boolean valid = true;
        try {
            // splitDotted yields exactly four parts or null, so str[i] below stays within bounds.
            final String[] str = splitDotted(ip, '.');
            if (str == null) {
                return false;
            }
            for (int i = 0; i < 4 && valid; i++) {
                if (str[i] != null) {
                    final int len = str[i].length();
                    // An empty part, as in 1..2.3, has length 0 and fails here.
                    if (len < 1 || len > 3) {
                        valid = false;
                    } else {
                        // parseOctet returns -1 for non-numeric text, which the range test then
                        // rejects.
                        final int octet = parseOctet(str[i]);
                        if (i == 0 && (octet <= 0 || octet > 255)) {
                            valid = false;
                        }
                        if (octet < 0 || octet > 255) {
                            valid = false;
                        }
                    }
                } else {
                    valid = false;
                }
            }

        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Splits a dotted form string into 4 octets.
     * @return the octets, or null if there are not exactly 4 of them
     */
    private static String[] splitDotted(final String line, final char dot) {
        int j = 0;
        final String[] retVal = new String[4];
        int count = 0;

        do {
            final int i = line.indexOf(dot, j);
            if (i == -1) {
                retVal[count++] = line.substring(j, line.length());
                if (count != 4) { // too few fields
                    return null;
                }
                return retVal;
            }
            if (j <= i) {
                retVal[count++] = line.substring(j, i);
                j = i + 1;
            }
        } while (count != 4);

        // too many fields
        return null;
    }

    /**
     * parseOctet internal method to parse s for an integer value.
     * returns negative number on error:
     * @return int octet
     */
    private static int parseOctet(final String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Configures the Serial port to connect to the device.
     * @param serialConfig - Specifies the Serial Connection String.
     */
    public static void configureSerial(final String serialConfig) {
        if (serialConfig == null) {
            throw new NullPointerException("serialConfig parameter is null");
        }
        GpsEngine.init();
        // The second argument is always 57600.
        GpsEngine.openSerial(serialConfig, 57600);
    }

    /**
     * Sets the position when the flag is set.
     * @param autoPosition - Specifies whether the position is set.
     * @param latitude - Latitude in degrees, within [-90, 90].
     * @param longitude - Longitude in degrees, within [-180, 180].
     */
    public static void setPosition(final boolean autoPosition,
            final double latitude, final double longitude) {
        // With autoPosition false, the coordinates are ignored without any checks.
        if (autoPosition == true) {
            // Longitude is checked first, so its error is the one reported when both values are
            // out of range.
            checkRange(longitude, -180, 180.0,
                    "Longitude out of range [-180.0, 180]: ");
            checkRange(latitude, -90, 90.0,
                    "Latitude out of range [-90.0, 90]: ");
            GpsEngine.setPosition(latitude, longitude);
        }
    }

    private static void checkRange(final double value, final double bottom,
            final double top, final String message) {

        // Bounds are inclusive. NaN fails every comparison, so it passes this test and is caught
        // by the next one.
        if (value < bottom || value > top) {
            throw new IllegalArgumentException(message
                    + value);
        }
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException(message + "NaN");
        }
    }
}
