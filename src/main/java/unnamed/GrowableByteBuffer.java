/*
 * Byte buffer whose backing array grows in whole multiples of blockSize. size counts the bytes in
 * use and data.length is the capacity.
 */
package unnamed;

public abstract class GrowableByteBuffer extends BufferBase
{
    public int size;
    public byte[] data;
    public int blockSize;

    public GrowableByteBuffer()
    {
        allocate(1024);
    }

    public void ensureCapacity(int needed)
    {
        if(size + needed > data.length)
        {
            // Rounds the shortfall up to whole blocks. With blockSize 1024, size 1000 and needed
            // 100: 1100 > 1024, so one block is added and the capacity becomes 2048.
            int blocks = 1 + (needed - 1) / blockSize;
            int grow = blocks * blockSize;
            int capacity = data.length + grow;
            byte grown[] = new byte[capacity];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
    }

    /**
     * Discards existing contents. The first array is exactly one block long.
     */
    public final void allocate(int blockSize)
    {
        this.blockSize = blockSize;
        data = new byte[this.blockSize];
        size = 0;
    }
}
