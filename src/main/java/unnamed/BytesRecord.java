/*
 * Command of message type 0x04 whose payload is a PosPayloadBlock carrying an octet string. One
 * constructor wraps a received ProtocolMessage and reads its payload. The other builds a new
 * message from raw bytes and installs the block as its payload. getBytes reads the octets back out
 * only when the choice tag is 3.
 */
package unnamed;

/**
 * Command carrying raw bytes
 *
 */
public final class BytesRecord extends BaseCommand {
    /** The payload */
    private PosPayloadBlock data;
    
    /**
     * Constructor
     * @param msg - the base message
     */
    public BytesRecord(ProtocolMessage msg) {
        envelope = msg;
        data = (PosPayloadBlock)envelope.message.payload;
        messageType = 0x04;
    }
    
    /**
     * Constructor
     * 
     * @param sessionId - The ID for this client
     * @param deviceId  - the device id
     * @param bytes - the raw bytes
     */
    public BytesRecord(int sessionId, String deviceId, SessionAck ack, byte[] bytes) {
        super(sessionId, deviceId, ack);
        messageType = 0x04;

        data = new PosPayloadBlock();
        storeBytes(bytes);
        envelope.message.setPayload(data);
        
    }
    
    /**
     * Returns a copy of the internal data
     * @return the bytes, or null if there are none
     */
    public final byte[] getBytes() {
        // Check for null
        if (data == null) return null;
        if (data.header == null) return null;
        if (data.header.tag != 3) return null;
        // This local shadows the field, so from here on data means the octet string inside the
        // choice.
        SessionId data = (SessionId)this.data.header.element;
        // Return an array of the data
        byte[] r = null;
        try {
            // Any exception from getLength or from the allocation yields null rather than
            // propagating.
            r = new byte[data.getLength()];
        }
        catch (Exception e) {
            return null;
        }
        // Copying element by element gives the caller its own array, so later changes to it do not
        // reach the payload.
        for (int i = 0; i < r.length; i++) {
            r[i] = data.data[i];
        }
        return r;
    }
    
    /**
     * Stores the bytes
     * @param bytes
     */
    private void storeBytes(byte[] bytes) {
        SessionId id = new SessionId(bytes);
        // A new choice is made on each store and replaces any header the block had.
        data.header = new Choice2();
        data.header.setOctets(id);
    }

}
