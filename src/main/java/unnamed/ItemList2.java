/*
 * Reads and writes a list of 1 to 16 EphemerisRecord entries: first the count, then each record in
 * order.
 */
package unnamed;

import java.io.IOException;

public final class ItemList2 extends Asn1Base
{
    public EphemerisRecord[] items;

    public ItemList2()
    {
        items = null;
    }

    public final void decode(Asn1Reader reader) throws ParseException, IOException
    {
        int count = (int)reader.decodeLength(1L, 16L);
        items = new EphemerisRecord[count];
        for(int i = 0; i < items.length; i++)
        {
            items[i] = new EphemerisRecord();
            items[i].read(reader);
        }

    }

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        // items must be set and hold 1..16 records before encoding, because the length is written
        // with those bounds.
        writer.encodeLength(items.length, 1L, 16L);
        for(int i = 0; i < items.length; i++)
        {
            items[i].write(writer);
        }

    }
}
