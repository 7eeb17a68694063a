/*
 * Serialises its tag, flags and status bytes in that order as a fixed three-byte array, and sets
 * the inherited tagByte to -96.
 */
package unnamed;

public final class ThreeByteHeader extends ByteEncodable {
    private byte tag;
    private byte flags;
    private byte status;

    public ThreeByteHeader(byte tag, byte flags, byte status) {
        this.tagByte = -96;
        this.tag = tag;
        this.flags = flags;
        this.status = status;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[this.size()];
        bytes[0] = this.tag;
        bytes[1] = this.flags;
        bytes[2] = this.status;
        return bytes;
    }

    public final int size() {
        return 3;
    }
}
