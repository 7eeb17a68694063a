/*
 * PER codec for a location payload with three optional fields (position, confidence, image) and an
 * optional extension list. The layout is an extension bit, one presence bit per optional field in
 * declaration order, the present fields in that same order, and then the extension block; readFrom
 * and writeTo must keep this order identical. readFrom clears every field first, so a reused
 * object keeps nothing from an earlier message. The image is read and written with both bounds set
 * to 0x40.
 */
package unnamed;

import java.io.IOException;

/**
 * Location payload with an optional position, confidence and image.
 *
 */
public final class LocationPacket
    extends Asn1Base
{

    /** The Global Position information */
    /* optional: */
    public PositionConfig position;

    /** Confidence that the predicted location is correct */
    /* optional: */
    public SparseIntCodec confidence;

    /** The location snapshot */
    /* optional: */
    public ExtraBits image;

    /** List of Extension Fields. */
    /* optional: */
    public OptionalFieldList extensions;

    /**
     * Clears the reuseable objects
     */
    private void clearFields() {
        // Clear the reuseable objects
        position = null;
        confidence = null;
        image = null;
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
        boolean hasPosition = asn.readBit();
        boolean hasConfidence = asn.readBit();
        boolean hasImage = asn.readBit();

        // Decode optional fields:
        if (hasPosition) {
            position = new PositionConfig();
            position.readFrom(asn);
        } else {
            position = null;
        }

        if (hasConfidence) {
            confidence = new SparseIntCodec();
            confidence.readFrom(asn);
        } else {
            confidence = null;
        }

        if (hasImage) {
            image = new ExtraBits();
            // writeTo passes the same 0x40 pair, and the two calls must stay equal for the streams
            // to match.
            image.read(asn, 0x40, 0x40);
        } else {
            image = null;
        }

        // Decode the extension fields, if present:
        if (flag) {
            // Decode the optional fields
            boolean[] bitList = null;
            // The count is sent minus one, so at least one presence bit is always read.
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
                        // Absent extensions are stored as null so element positions match the
                        // presence bits.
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
        // An empty extension list counts as absent, so the count below is never written as -1.
        boolean flag = (extensions != null) &&
            !extensions.elements.isEmpty();

        // Encode extension presence
        asn.writeBit(flag);

        // Exclude "position" ?
        asn.writeBit(position != null);

        // Exclude "confidence" ?
        asn.writeBit(confidence != null);

        // Exclude "image" ?
        asn.writeBit(image != null);


        // Encode optional fields:
        if (position != null) {
            // position writes its own extension and presence bits nested inside this sequence, in
            // the same way readFrom reads them.
            position.writeTo(asn);
        }

        if (confidence != null) {
            confidence.writeTo(asn);
        }

        if (image != null) {
            image.write(asn, 0x40, 0x40);
        }

        // Encode the extension fields, if present:

        if (flag) {
            int count = 0;
            if (extensions != null) {
                count += extensions.elements.size();
            }

            // Encode the extension field count
            asn.writeSmallNumber(count - 1);

            // Presence bits for every extension are written first, then their contents.
            if (extensions != null) {
                if (extensions.elements.size() > 0) {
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
