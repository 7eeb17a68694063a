/*
 * Encodes a list of neighbour cell entries as a length limited to 1..15, followed by each entry in
 * array order. items must be set before write is called.
 */
package unnamed;

import java.io.IOException;















public final class ItemList3
    extends Asn1Base
{
    public NeighbourCellInfo[]
                items = null;

    public ItemList3() {
    }

    public void write(final Encoder encoder)
        throws ParseException,
               IOException
    {
        encoder.writeLength(items.length, 1L, 15L);
        for (int i = 0; i < items.length; i++) {
            items[i].encode(encoder);
        }
    }
}
