/*
 * Holds a single byte value with type code 0. It is read from position 2 of a byte array, so the
 * input must be at least three bytes long, and it is written back as a one-element array.
 */
package unnamed;

public final class SingleByteValue2 extends ByteEncodable
{
    private byte value;

    public SingleByteValue2()
    {
        typeCode = 0;
    }

    public SingleByteValue2(byte bytes[])
    {
        this();
        value = bytes[2];
    }

    public final byte[] toBytes()
    {
        byte bytes[] = new byte[getSize()];
        bytes[0] = value;
        return bytes;
    }

    public final int getSize()
    {
        return 1;
    }
}
