/*
 * Decodes and encodes a PER sequence holding one required octet string bounded to 1..20. A null
 * location makes encode throw MissingFieldException, and decode resets before reading, so no old
 * value survives.
 */
package unnamed;

import java.io.IOException;

public final class ThreeDLocationMessage extends PerElement
{
    public OctetString location;

    private void reset()
    {
        location = null;
    }

    public final void decode(PerDecoder d) throws CodecException, IOException
    {
        reset();
        location = new OctetString();
        location.decodeBounded(d, 1, 20);
    }

    public final void encode(PerEncoder e) throws CodecException, IOException
    {
        if(location!=null)
        {
            location.encodeBounded(e,1,20);
        }
        else throw new MissingFieldException("threeDLocation");
    }
}
