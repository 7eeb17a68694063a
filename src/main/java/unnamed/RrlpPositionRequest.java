/*
 * Translates a decoded positioning request into a measurement control block. fill first requires
 * method value 1, then sets the block's header fields from the request's location kind, accuracy
 * and reference-time certainty. buildData exposes the request's optional aiding pair.
 */
package unnamed;



public final class RrlpPositionRequest
    extends RrlpPayload
{
    private PositionData request;


    public RrlpPositionRequest(
        ReferenceBlock block
    ) {
        decoded = block;
        // The request is the second value of the decoded component and must be a PositionData, or
        // the cast throws.
        this.request = (PositionData) decoded.component.valueTwo;
    }


    public ConfigBlock fill(ConfigBlock tmpMeasureCntl)
        throws ProtocolException
    {

        // Reuses the caller's block when one is given, so any contents not overwritten below
        // remain.
        final ConfigBlock measureCntl =
            (tmpMeasureCntl == null)
            ? new ConfigBlock()
            : tmpMeasureCntl;

        // Only method value 1 is accepted. Any other value throws before the block is changed.
        if (request.header.valueOne.value != 1) {
            throw new ProtocolException(
                    "Invalid (non-GPS) Position method Request found"
                    + " in RRLP Measurement Request message: "
                    + request.header.valueOne.value);
        }
        measureCntl.lowLimit = getLocationMethod();
        measureCntl.hasHeaderBlock = true;
        measureCntl.headerBlock.method = 1;
        measureCntl.headerBlock.mode = 0;
        measureCntl.headerBlock.refTime = getRefTime();
        measureCntl.headerBlock.accuracy = getAccuracy();
        measureCntl.headerBlock.responseTime = 7;
        measureCntl.headerBlock.extra = 0;

        fillDecodedData(measureCntl);

        return measureCntl;
    }


    /**
     * Maps request kinds 1 to 4 onto 0 to 3. Any other kind throws ProtocolException.
     */
    private byte getLocationMethod()
        throws ProtocolException
    {
        switch (request.header.request.kind) {
            case 1:
                return 0;

            case 2:
                return 1;

            case 3:
                return 2;

            case 4:
                return 3;

            default:
                throw new ProtocolException(
                        "Invalid Location method found in RRLP Measurement Request message: "
                        + request.header.request.kind);
        }
    }


    /**
     * Kind 1 carries an optional seven-bit value, where an absent value gives 7; other kinds carry
     * a BoundedInteger. The value is banded into 0..7. For example, 12 falls in 11..15 and gives
     * 5, 3 gives 2, and 1 or 2 give 1, while 22 and above, and negative values, give 7.
     */
    private byte getAccuracy()
    {
        long horiAcc;

        if (request.header.request.kind == 1) {

            final OptionalSevenBitValue hLoc = (OptionalSevenBitValue)
                request.header.request.component;

            if (hLoc.sevenBit == null) {
                return 7;
            }
            else {
                horiAcc = hLoc.sevenBit.value;
            }
        } else {
            final BoundedInteger hLoc = (BoundedInteger)
                request.header.request.component;

            horiAcc = hLoc.value;
        }
        if (horiAcc >= 22L) {
            return 7;
        } else if (horiAcc >= 16L) {
            return 6;
        } else if (horiAcc >= 11L) {
            return 5;
        } else if (horiAcc >= 8L) {
            return 4;
        } else if (horiAcc >= 4L) {
            return 3;
        } else if (horiAcc == 3L) {
            return 2;
        } else if (horiAcc >= 1L) {
            return 1;
        } else if (horiAcc == 0L) {
            return 0;
        } else {
            return 7;
        }
    }


    /**
     * A value of 7 maps to 0. Otherwise the value is shifted left by itself and cut to a byte; for
     * example, 3 gives 3 << 3 = 24, and 0 gives 0.
     */
    private byte getRefTime()
    {
        final long certainty = request.header.valueTwo.value;

        if (certainty == 7L) {
            return 0;
        } else {
            return (byte)
                (certainty << (int) certainty);
        }
    }



    /**
     * Returns null when the request has no time block.
     */
    public AidingPair buildData()
    {
        if (request.timeBlock == null) {
            return null;

        } else {

            return request.timeBlock.pair;
        }
    }
}
