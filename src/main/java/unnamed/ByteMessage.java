/*
 * Wraps one byte as a message with opcode 1; toBytes returns a new array of size() length that
 * holds that byte.
 */
package unnamed;

public final class ByteMessage extends Message
{
	private byte value;
	
	public ByteMessage(byte value){ opcode = 1; this.value = value; }

	public final byte[] toBytes()
	{
		byte[] b = new byte[size()];
		b[0] = value;
		return b;
	}
	
	public final int size() { return 1; }	
}
