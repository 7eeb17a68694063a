/*
 * Encodes a PER sequence: one presence bit for the list, then the required satelliteId in 0..63
 * and iode in 0..255, then the list if it is non-empty. The list is sent as its count less one,
 * followed by presence flags and elements.
 */
package unnamed;

import java.io.IOException;

/**
 * Message carrying a satellite id, its IODE and an optional list.
 */
public final class SatelliteEphemerisMessage extends PerElement
{
    public IntegerValue satelliteId;
    public IntegerValue iode;
    public ElementList satList;

    public final void encode(PerEncoder e)
        throws CodecException, IOException
    {
        boolean isArrayPresent[] = new boolean[2];
        // An empty list is sent as absent, since a count less one cannot express zero; one element
        // writes 0.
        if(satList!=null && !satList.items.isEmpty())
        isArrayPresent[1] = true;
        e.writeBit(isArrayPresent[1]);

        if(satelliteId!=null)
        {
            satelliteId.encodeBounded(e,0,63);
        }
        else throw new MissingFieldException("satId");

        if(iode!=null)
        {
            iode.encodeBounded(e,0,255);
        }
        else throw new MissingFieldException("iODE");

        if(isArrayPresent[1])
        {
            int _tmpCnt = 0;
            if (satList != null)
                _tmpCnt += satList.items.size();

            e.writeSmallNumber(_tmpCnt - 1);

            if (satList != null && satList.items.size() > 0) satList.encodePresence(e);
            if (satList != null && satList.items.size() > 0) satList.encodeElements(e);
        }
    }
}
