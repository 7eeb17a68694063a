/*
 * Writes a list of 1 to 31 EntryPart values: first the count, then each entry.
 */
package unnamed;

import java.io.IOException;

public final class EntryList2 extends Asn1Base
{
    public EntryPart[] entries;

    public EntryList2()
    {
        entries = null;
    }

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        writer.encodeLength(entries.length, 1L, 31L);
        for(int i = 0; i < entries.length; i++)
        {
            entries[i].encode(writer);
        }

    }
}
