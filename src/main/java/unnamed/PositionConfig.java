/*
 * PER codec for a sequence with two required fields (timestamp, position estimate), an optional
 * velocity and an optional extension list. Both directions use the same order: an extension bit, a
 * presence bit for velocity, the required fields, the optional field, then the extension block.
 * readFrom first nulls every field, so a reused object keeps nothing from an earlier decode.
 * writeTo throws MissingFieldException if a required field is null.
 */
package unnamed;

import java.io.IOException;

/**
 * Describes the Position of the mobile device.
 *
 */
public final class PositionConfig
    extends Asn1Base
{

    /** Timestamp for the position and velocity calculations. */
    /* required: */
    public CalendarTime timestamp;

    /** Position estimate of the mobile station. */
    /* required: */
    public ReferenceLocation positionEstimate;

    /** Velocity of the mobile station. */
    /* optional: */
    public ChoiceMessage2 velocity;

    /** List of Extension Fields. */
    /* optional: */
    public OptionalFieldList extensions;

    /**
     * Clears the reuseable objects
     */
    private void clearFields() {
        // Clear the reuseable objects
        timestamp = null;
        positionEstimate = null;
        velocity = null;
        extensions = null;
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

        // Read extension presence
        boolean flag = asn.readBit();

        // Read option presence
        boolean hasVelocity = asn.readBit();

        // Decode required fields:
        timestamp = new CalendarTime(true);
        // The null table is passed the same way in writeTo, which keeps both sides in step.
        timestamp.decode(asn, (PowerOfTwoTable)null);
        positionEstimate = new ReferenceLocation();
        positionEstimate.decode(asn);

        // Decode optional fields:
        if (hasVelocity) {
            velocity = new ChoiceMessage2();
            velocity.decode(asn);
        } else {
            velocity = null;
        }

        // Decode the extension fields, if present:
        if (flag) {
            // Decode the optional fields
            boolean[] bitList = null;
            // The count is sent minus one, so a stored 2 means three presence bits follow.
            int count = (int)asn.readSmallNumber() + 1;
            bitList = new boolean[count];

            // Read in the optional fields
            for (int index = 0; index < bitList.length; ++index) {
                bitList[index] = asn.readBit();
            }

            // Read all of the specified elements
            int vindex = 0;
            if (0 < bitList.length) {
                extensions = new OptionalFieldList();

                for(int index = 0; index < bitList.length; ++index) {
                    if (bitList[index]) {
                        // vindex moves with index one to one, so absent extensions keep their slot
                        // as a null element.
                        extensions.readElement(asn, true, vindex++);
                    } else {
                        extensions.setElement(null, vindex++);
                    }
                }
            }

            // Discard the extension field data
            asn.align();
        }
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
        // A list that exists but is empty counts as no extensions, so a count of -1 is never
        // written.
        boolean flag = (extensions != null) &&
            !extensions.elements.isEmpty();

        // Encode extension presence
        asn.writeBit(flag);

        // Exclude "velocity" ?
        asn.writeBit(velocity != null);


        // Encode required fields:
        if (timestamp != null) {
            timestamp.encode(asn, (PowerOfTwoTable)null);
        } else {
            throw new MissingFieldException("timestamp");
        }

        if (positionEstimate != null) {
            positionEstimate.encode(asn);
        } else {
            throw new MissingFieldException("positionEstimate");
        }        

        // Encode optional fields:
        if (velocity != null) {
            velocity.encode(asn);
        }

        // Encode the extension fields, if present:

        if (flag) {
            // The count is written minus one to match readFrom, which adds one back.
            int count = 0;
            if (extensions != null) {
                count += extensions.elements.size();
            }

            // Encode the extension field count
            asn.writeSmallNumber(count - 1);

            if (extensions != null) {
                if (extensions.elements.size() > 0) {
                    // All presence bits are written before any extension content, the order
                    // readFrom expects.
                    extensions.writePresence(asn);
                }
            }
            if (extensions != null) {
                if (extensions.elements.size() > 0) {
                    extensions.write(asn);
                }
            }
        }
    }
}
