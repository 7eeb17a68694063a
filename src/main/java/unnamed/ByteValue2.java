/*
 * Holds one byte tagged with type 0x04 and emits it as a one-byte array.
 */
package unnamed;

public final class ByteValue2 extends ByteEncodable {
    public byte value;
    
    public ByteValue2() {
        type = 0x04;
    }
    
    public ByteValue2(byte value[]) {
        this();
        // Takes the byte at index 2, so the array needs at least three entries.
        this.value = value[2];
    }
    
    public final byte[] toBytes() {
        byte result[] = new byte[length()];
        //------------------
        result[0] = value;
        //------------------
        return result;
    }
    
    public final int length() {
        return 1;
    }
    
}
