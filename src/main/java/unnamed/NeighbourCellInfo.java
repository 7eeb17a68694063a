/*
 * Encodes a neighbouring cell's ARFCN (0..1023), BSIC (0..63) and receive level (0..63), with
 * optional extension fields after them. The first bit written says whether extensions follow. The
 * three mandatory fields come next and throw MissingFieldException if absent. If extensions
 * follow, their count, their presence bits and their contents are written in that order.
 */
package unnamed;

import java.io.IOException;

public final class NeighbourCellInfo extends Asn1Base
{
    public Asn1Integer arfcn;
    public Asn1Integer bsic;
    public Asn1Integer rxLev;
    public OptionalFieldList extras;

    public final void encode(Asn1Writer writer) throws ParseException, IOException
    {
        boolean extended = false;
        if(extras != null && !extras.elements.isEmpty())
        {
            extended = true;
        }
        // This bit is written before the mandatory-field checks, so a missing field throws after
        // the bit is already in the writer.
        writer.encodeBit(extended);
        if(arfcn == null)
        {
            throw new MissingFieldException("aRFCN");
        }
        arfcn.encodeRanged(writer, 0L, 1023L);
        if(bsic == null)
        {
            throw new MissingFieldException("bSIC");
        }
        bsic.encodeRanged(writer, 0L, 63L);
        if(rxLev == null)
        {
            throw new MissingFieldException("rxLev");
        }
        rxLev.encodeRanged(writer, 0L, 63L);
        if(extended)
        {
            int count = 0;
            if(extras != null)
            {
                count += extras.elements.size();
            }
            // Written as count minus one. Extended is true only when the list is non-empty, so the
            // count is at least 1 and the value written is at least 0.
            writer.encodeSmallNumber(count - 1);
            if(extras != null && extras.elements.size() > 0)
            {
                extras.writePresence(writer);
            }
            if(extras != null && extras.elements.size() > 0)
            {
                extras.write(writer);
            }
        }
    }
}
