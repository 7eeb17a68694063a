package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The base class for byte stream decoders.
 * Provides services to read from the stream and copies
 * every byte read to the attached output streams.
 */
public abstract class ByteStreamReader extends StreamDecoder
{
	/** Count of read bytes since last reset. */
	public int count;
	private InputStream input;
	private ObjectList taps;
	
	public ByteStreamReader(byte[] input)
	{
		// This list is created and immediately discarded.
		new ObjectList();
		this.taps=new ObjectList(5);
		// The whole array becomes the input, and the count starts at zero.
		this.attach(input,0,input.length);
	}
	
	/** Resets the read byte count to zero. */
	public final void reset() { count=0; }
	
	/**
	 * Reads a single byte from the stream.
	 * @return The byte; the end of stream raises an exception.
	 */
	public final int readByte() throws EndOfStreamException, IOException
	{
		int temp=this.input.read();
		if(temp!=-1)
		{
			// Each byte read is copied to every tap, and every tap must be a
			// ByteArrayOutputStream.
			for(int i=0; i<this.taps.size(); i++)
				((ByteArrayOutputStream)this.taps.elementAt(i)).write(temp);
			this.count++;
			return temp;
		}
		else
		{
			throw new EndOfStreamException(this);
		}
	}

	/**
	 * Reads and decodes a message from the stream.
	 */
	public abstract int readMessage() throws CodecException, IOException;
	
	/**
	 * Read a byte array from the buffer. The read operation
	 * is blocking, will return only after <code>length</code> bytes have been read.
	 */
	public final void readBytes(byte[] b, int o, int l)
	throws EndOfStreamException, IOException
	{
		int i=o;
		int remaining=l;
		// Reading loops because a single read may return fewer bytes than asked for; the end of
		// the stream throws.
		while(remaining>0)
		{
			int q=this.input.read(b,i,remaining);
			if(q<0) throw new EndOfStreamException(this);
			i+=q;
			remaining-=q;
		}
		// Taps receive the block only after all of it has been read, so a failed read copies
		// nothing.
		for(i=0; i<this.taps.size(); i++)
			((ByteArrayOutputStream)this.taps.elementAt(i)).write(b,o,l);
		this.count+=l;
	}

	/**
	 * Attach the input stream to a byte array in memory.
	 */
	public void attach(byte[] input, int off, int len)
	{
		// Attaching resets the count; taps stay attached.
		this.input=new ByteArrayInputStream(input, off, len);
		this.reset();
	}
}
