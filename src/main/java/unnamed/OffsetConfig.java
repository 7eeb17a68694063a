/*
 * PER codec for three required constrained integers: two uncertainties in 0 to 127 and an
 * orientation in 0 to 180. The sequence has no extension or presence bits, so readFrom and writeTo
 * simply handle the three values in a fixed order with matching bounds. Changing a bound on only
 * one side would put the two out of step. writeTo throws MissingFieldException at the first null
 * field.
 */
package unnamed;

import java.io.IOException;

/**
 * Error Ellipse
 *
 */
public final class OffsetConfig
    extends Asn1Base
{

    /** REQUIRED fields */
    /** Uncertainty of the semi-major axis */
    public Asn1Integer semiMajor;

    /** Uncertainty of the semi-minor axis */
    public Asn1Integer semiMinor;

    /** Orientation of the major axis */
    public Asn1Integer orientation;

    /**
     * Clears the reuseable objects
     */
    private void clearFields() {
        // Clear the reuseable objects
        semiMajor = null;
        semiMinor = null;
        orientation = null;
    }

    /**
     * Decode the Sequence from the specified stream using Aligned Packed Encoding Rules (PER)
     *
     * @param asn Input stream
     *
     * @throws DecodeException PER decode error
     * @throws IOException End of stream encountered
     */
    public final void readFrom(Asn1Reader asn)
        throws DecodeException, IOException
    {
        // Clear the variables
        clearFields();

        // Decode required fields:
        semiMajor = new Asn1Integer();
        // Each decode creates fresh Asn1Integer objects instead of writing into earlier ones.
        semiMajor.decodeRanged(asn, 0, 127);
        semiMinor = new Asn1Integer();
        semiMinor.decodeRanged(asn, 0, 127);
        orientation = new Asn1Integer();
        orientation.decodeRanged(asn, 0, 180);

    }

    /**
     * Encode the Sequence into the specified stream using Aligned Packed Encoding Rules (PER).
     *
     * @param asn Output stream
     *
     * @throws DecodeException
     * @throws IOException
     */
    public final void writeTo(Asn1Writer asn)
        throws DecodeException, IOException
    {

        // Encode required fields:
        if (semiMajor != null) {
            // These bounds must equal the decode bounds in readFrom.
            semiMajor.encodeRanged(asn, 0, 127);
        } else {
            throw new MissingFieldException("uncertaintySemiMajor");
        }

        if (semiMinor != null) {
            semiMinor.encodeRanged(asn, 0, 127);
        } else {
            throw new MissingFieldException("uncertaintySemiMinor");
        }

        if (orientation != null) {
            orientation.encodeRanged(asn, 0, 180);
        } else {
            throw new MissingFieldException("orientationMajorAxis");
        }

    }
}
