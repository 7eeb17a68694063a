/*
 * Byte-encodable item of message type 0x16 that always serializes to one byte, its value.
 */
package unnamed;

/**
 * Single byte value
 *
 */
public final class ByteValue extends ByteEncodable {
    
    /** The value */
    public byte value;

    /**
     * @param val the value
     */
    public ByteValue(byte val) {
        messageType = 0x16;
        value = val;
    }

    /**
     * Write myself as bytes
     */
    public final byte[] toBytes() {
        // The array length comes from size, which is always 1, so index 0 always exists.
        byte[] t = new byte[size()];
        
        // Set raw value
        t[0] = value;
        
        return t;
    }
    
    /**
     * Returns the total size needed by this object
     */
    public final int size() {
        return 1;
    }

}
