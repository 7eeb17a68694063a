/*
 * Command of message type 0x05 whose payload is a LocationPacket. It either wraps a received
 * message or builds one that carries only a confidence value. Its getters turn the packet's
 * position fields into display values. Getters that reach into the position catch any exception,
 * including a null anywhere along the chain, and return "Error" or 0 instead.
 */
package unnamed;

/**
 * Geodetic point record 
 *
 */
public final class GeoPointRecord extends BaseCommand {
    /** The packet */
    private LocationPacket packet;
    
    /**
     * Constructor
     * @param msg
     */
    public GeoPointRecord(ProtocolMessage msg) {
        envelope = msg;
        packet = (LocationPacket)envelope.message.payload;
        messageType = 0x05;
    }
    
    /**
     * Constructor
     * 
     * @param id - The ID of this client
     * @param deviceId - the device id
     * @param confidence - confidence value
     */
    public GeoPointRecord(int id, String deviceId, SessionAck ack, byte confidence) {
        super(id, deviceId, ack);
        messageType = 0x05;

        packet = new LocationPacket();
        packet.position = null;
        packet.image = null;
        // Position and image are left null, so a message built here reports hasPosition false.
        packet.confidence = new SparseIntCodec(confidence);
        envelope.message.setPayload(packet);
    }
    
    /**
     * Gets the confidence
     * @return Confidence level, or 0 if there is none
     */
    public final int getConfidence() {
        if (packet.confidence == null) return 0;
        return packet.confidence.value;
    }
    
    /**
     * Returns the latitude string
     */
    public final String getLatitude() {
        long l = 0;
        // Safely get the latitude
        try {
            l = packet.position.positionEstimate.latitude.value;
            if (packet.position.positionEstimate.latitudeSign.value == 1)
                l *= -1;
        }
        catch (Exception e) {
            return "Error";
        }
        
        // Construct the string
        long a = (l * 1000000) * 90;
        // Raw latitude steps map onto 90 degrees over 8388608; a is in millionths of a degree and
        // l is whole degrees. Example: raw 4194304 gives a = 45000000, l = 45 and fraction 0,
        // which is padded through the added 1000000 to "45.000000"; with the sign bit set the
        // result is "-45.000000".
        l = a / 8388608 / 1000000;
        a = (a / 8388608);
        // Between 0 and -1 degrees l is 0, which carries no sign, so the minus is added here.
        final String sign = (a < 0 && l == 0) ? "-" : "";
        if (a >= 0) {
            a = a - l * 1000000;
        }
        else {
            a = -1 * a + l * 1000000;
        }
        a += 1000000;
        return new String(sign + Integer.toString((int)l) + 
                "." + Integer.toString((int)a).substring(1));
    }
    
    /** Returns the longitude string */
    public final String getLongitude() {
        long l = 0;
        // Safely get the longitude
        try {
            l = packet.position.positionEstimate.longitude.value;
        }
        catch (Exception e) {
            return "Error";
        }
        
        // Construct the string
        long a = (l * 1000000) * 360;
        // Same scheme with 360 degrees over 16777216 steps, and the sign comes from value itself.
        // Example: raw 4194304 gives 90000000 millionths and "90.000000".
        l = a / 16777216 / 1000000;
        a = (a / 16777216);
        final String sign = (a < 0 && l == 0) ? "-" : "";
        if (a >= 0) {
            a = a - l * 1000000;
        }
        else {
            a = -1 * a + l * 1000000;
        }
        a += 1000000;
        return new String(sign + Integer.toString((int)l) + 
                "." + Integer.toString((int)a).substring(1));
    }
    
    /** Returns the altitude */
    public final int getAltitude() {
        long r = 0;
        try {
            r = packet.position.positionEstimate.velocity.altitude.value;
            // A direction of 0 keeps the altitude as stored; any other direction returns it
            // negated.
            if (packet.position.positionEstimate.velocity.direction.value == 0) return (int)r;
        } catch (Exception e) {
            return 0;
        }
        return (int)(-1 * r);
    }
    
    /** Has position? */
    public final boolean hasPosition() {
        if (packet.position == null) return false;
        return true;
    }
    
    /** Has confidence? */
    public final boolean hasConfidence() {
        if (packet.confidence == null) return false;
        return true;
    }

}
