/*
 * Decodes and encodes a PER sequence made of a required error reason, an optional altitude and an
 * optional list of elements. There is one presence bit each for the list and the altitude, and the
 * list bit comes first. The list goes on the wire as its count less one, then a presence bit per
 * element, then the present elements.
 */
package unnamed;

import java.io.IOException;

/**
 * Message reporting a location error with its reason.
 */
public final class LocationErrorMessage extends PerElement
{

    public LocationErrorReason errorReason;
    public IntegerValue altitude;
    public ElementList satList;

    public LocationErrorMessage() { }
    /**
     * Sets only the reason; altitude and the list stay null, so encode writes both as absent.
     */
    public LocationErrorMessage(int reason)
    {
    	this.errorReason = new LocationErrorReason(reason);
    }

    private void reset()
    {
        errorReason = null;
        altitude = null;
        satList = null;
    }

    public final void decode(PerDecoder d)
        throws CodecException, IOException
    {
        reset();
        final boolean hasSatList = d.readBit();
        final boolean hasAltitude = d.readBit();
        errorReason = new LocationErrorReason();
        errorReason.decode(d);

        if (hasAltitude) {
            altitude = new IntegerValue();
            altitude.decode(d);
        } else {
            altitude = null;
        }

        if (hasSatList) {
            int listLength;
            // The count is sent less one, so a read of 2 means three elements.
            final int listCount = (listLength = d.readSmallNumber() + 1);
            final boolean[] listIsPresent = new boolean[listCount];
            for (int i = 0; i < listCount; i++) listIsPresent[i] = d.readBit();

            int target = 0;
            if (0 < listLength) {
                satList = new ElementList();
                int listIndex = 0;
                for (int i = 0; i < listLength; i++) {
                    // Elements flagged absent keep their slot as null, so the positions match the
                    // sender's.
                    if (listIsPresent[target++]) {satList.decodeElement(d, true , listIndex++);}
                    else satList.setElement(null , listIndex++);
                }
            }
            d.align();
        }

    }

    public final void encode(PerEncoder e)
        throws CodecException, IOException
    {
        boolean isArrayPresent[] = new boolean[3];
        // An empty list is sent as absent, because the count-less-one field cannot express zero.
        if(satList!=null && !satList.items.isEmpty())
        isArrayPresent[2] = true;
        e.writeBit(isArrayPresent[2]);
        e.writeBit(altitude != null);

        if(errorReason!=null)
        {
            errorReason.encode(e);
        }
        else throw new MissingFieldException("locErrorReason");

        if(altitude!=null)
        {
            altitude.encode(e);
        }

        if(isArrayPresent[2])
        {
            int _tmpCnt = 0;
            if (satList != null)
                _tmpCnt += satList.items.size();

            // Three elements write 2 here, which decode turns back into 3.
            e.writeSmallNumber(_tmpCnt - 1);

            if (satList != null && satList.items.size() > 0) satList.encodePresence(e);
            if (satList != null && satList.items.size() > 0) satList.encodeElements(e);
        }
    }

}
