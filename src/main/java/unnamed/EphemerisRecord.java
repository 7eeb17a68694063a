/*
 * Encodes and decodes one record of nine ranged integer fields in a fixed order. read rebuilds
 * every field from the decoder. write emits the fields in the identical order with identical
 * bounds, first checking that each is set, so a record that is read and then written produces the
 * same field sequence.
 */
package unnamed;

import java.io.IOException;



public final class EphemerisRecord
    extends Asn1Base
{
    /**
     * Resets all fields so a failed read cannot leave values from an earlier decode mixed with new
     * ones.
     */
    private void clearFields() {
        satelliteId = null;
        iode = null;
        udre = null;
        pseudoRangeCor = null;
        rangeRateCor = null;
        deltaPseudoRangeCor2 = null;
        deltaRangeRateCor2 = null;
        deltaPseudoRangeCor3 = null;
        deltaRangeRateCor3 = null;
    }


    public void read(final Decoder decoder)
        throws ParseException,
               IOException
    {
        // If any decode step throws, the fields not yet reached stay null, and a later write fails
        // with MissingFieldException.
        clearFields();


        // The order and ranges here must match write exactly. Changing one side alone makes
        // encoded data unreadable.
        satelliteId = new BoundedInteger();
        satelliteId.decodeRanged(decoder, 0L, 63L);


        iode = new BoundedInteger();
        iode.decodeRanged(decoder, 0L, 239L);
        udre = new BoundedInteger();
        udre.decodeRanged(decoder, 0L, 3L);
        pseudoRangeCor = new BoundedInteger();
        pseudoRangeCor.decodeRanged(decoder, -2047L, 2047L);
        rangeRateCor = new BoundedInteger();
        rangeRateCor.decodeRanged(decoder, -127L, 127L);


        // Each delta pair combines a pseudo-range value in -127..127 with a range-rate value in
        // -7..7.
        deltaPseudoRangeCor2 = new BoundedInteger();
        deltaPseudoRangeCor2.decodeRanged(decoder, -127L, 127L);
        deltaRangeRateCor2 = new BoundedInteger();
        deltaRangeRateCor2.decodeRanged(decoder, -7L, 7L);
        deltaPseudoRangeCor3 = new BoundedInteger();
        deltaPseudoRangeCor3.decodeRanged(decoder, -127L, 127L);
        deltaRangeRateCor3 = new BoundedInteger();
        deltaRangeRateCor3.decodeRanged(decoder, -7L, 7L);

    }


    public void write(final Encoder encoder)
        throws ParseException,
               IOException
    {
        // Each field is checked just before it is encoded. When a field is missing, the fields
        // before it have already been written to the encoder by the time the exception is thrown.
        if (satelliteId == null) {
            throw new MissingFieldException("satelliteID");
        }
        satelliteId.encodeRanged(encoder, 0L, 63L);

        if (iode == null) {
            throw new MissingFieldException("iode");
        }
        iode.encodeRanged(encoder, 0L, 239L);

        if (udre == null) {
            throw new MissingFieldException("udre");
        }
        udre.encodeRanged(encoder, 0L, 3L);

        if (pseudoRangeCor == null) {
            throw new MissingFieldException("pseudoRangeCor");
        }
        pseudoRangeCor.encodeRanged(encoder, -2047L, 2047L);

        if (rangeRateCor == null) {
            throw new MissingFieldException("rangeRateCor");
        }
        rangeRateCor.encodeRanged(encoder, -127L, 127L);

        if (deltaPseudoRangeCor2 == null) {
            throw new MissingFieldException("deltaPseudoRangeCor2");
        }
        deltaPseudoRangeCor2.encodeRanged(encoder, -127L, 127L);

        if (deltaRangeRateCor2 == null) {
            throw new MissingFieldException("deltaRangeRateCor2");
        }
        deltaRangeRateCor2.encodeRanged(encoder, -7L, 7L);

        if (deltaPseudoRangeCor3 == null) {
            throw new MissingFieldException("deltaPseudoRangeCor3");
        }
        deltaPseudoRangeCor3.encodeRanged(encoder, -127L, 127L);

        if (deltaRangeRateCor3 == null) {
            throw new MissingFieldException("deltaRangeRateCor3");
        }
        deltaRangeRateCor3.encodeRanged(encoder, -7L, 7L);
    }

    public BoundedInteger satelliteId;
    public BoundedInteger iode;
    public BoundedInteger udre;
    public BoundedInteger pseudoRangeCor;
    public BoundedInteger rangeRateCor;
    public BoundedInteger deltaPseudoRangeCor2;
    public BoundedInteger deltaRangeRateCor2;
    public BoundedInteger deltaPseudoRangeCor3;
    public BoundedInteger deltaRangeRateCor3;

}
