/*
 * Serializes one byte. encodedLength is fixed at 1, so toBytes returns a new one-element array
 * holding value.
 */
package unnamed;

public final class SingleByteValue extends ByteEncodable
{
    private byte value;

    public SingleByteValue(final byte value)
    {
        cachedSize = 0;
        this.value = value;
    }

    public final byte[] toBytes()
    {
		final byte [] data = new byte[encodedLength()];
        data[0] = value;
        return data;
    }

    public final int encodedLength()
    {
        return 1;
    }
}
