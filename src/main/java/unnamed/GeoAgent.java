/*
 * The GeoAgent: a service at a phone number (its MSID) that is sent this phone's position by SMS
 * whenever the position changes. The location messages that come back from that number are its
 * alerts: SmsManager adds them to alerts, and the GeoAlerts screen lists them.
 */
package unnamed;

import java.util.Vector;

public final class GeoAgent {

    public Option msid;

    public Vector alerts = new Vector();

    /** The position last sent */
    private ConnectionContext sent;

    public GeoAgent(String msid) {
        this.msid = new Option(0, msid);
    }

    public void updateLocation(ConnectionContext position) throws MapException {
        if (sent == null || position.latitude != sent.latitude || position.longitude != sent.longitude) {
            SmsManager.getInstance().sendLocation(msid, position, "", 0, true);
            sent = position;
        }
    }
}
