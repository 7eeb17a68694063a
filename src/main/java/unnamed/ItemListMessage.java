/*
 * Writes the item count, constrained to between 1 and 8, followed by each item's encoding in array
 * order.
 */
package unnamed;

import java.io.IOException;

/**
 * Contains a list of item records.
 */
public final class ItemListMessage extends Asn1Base 
{
  public ItemRecord[] items = null;

  public final void writeTo(Asn1Writer writer) throws DecodeException, IOException 
  {
    writer.writeConstrainedInt(items.length, 1L, 8L);     // count
    for (int i = 0; i < items.length; i++) {
      items[i].encode(writer);
    }
  }
}
