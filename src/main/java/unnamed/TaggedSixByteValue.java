/*
 * Encodes a tag byte followed by a 40-bit value as six big-endian bytes; the constructor masks the
 * value to its low 40 bits, so higher bits are dropped.
 */
package unnamed;

public final class TaggedSixByteValue extends ByteEncodable {
    private byte tag;
    private long value;

    public TaggedSixByteValue(byte tag, long value) {
        this.tagByte = 16;
        this.tag = tag;
        this.value = value & 1099511627775L;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[this.size()];
        bytes[0] = this.tag;
        // For example, value 0x0102030405 gives bytes 1 to 5 as 01 02 03 04 05.
        bytes[1] = (byte)((int)((this.value & 1095216660480L) >> 32));
        bytes[2] = (byte)((int)((this.value & 4278190080L) >> 24));
        bytes[3] = (byte)((int)((this.value & 16711680L) >> 16));
        bytes[4] = (byte)((int)((this.value & 65280L) >> 8));
        bytes[5] = (byte)((int)(this.value & 255L));
        return bytes;
    }

    public final int size() {
        return 6;
    }
}
