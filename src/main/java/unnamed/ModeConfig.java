/*
 * Encodes a PER sequence of three required fields and an optional extension list; only encoding is
 * provided. The stream receives an extension bit, then technology, preferred method and protocol
 * in that order, then the extension count and contents. A null required field stops encoding with
 * MissingFieldException, and any bits already written stay in the stream.
 */
package unnamed;

import java.io.IOException;

/**
 * Transmit the positioning technology, the preferred method and the positioning protocol to the server.<P>
 *
 */
public final class ModeConfig
    extends Asn1Base
{

    /** Positioning technology */
    /* required: */
    public SubMode technology;

    /** The preferred method */
    /* required: */
    public ModeFlags preferredMethod;

    /** Positioning protocol */
    /* required: */
    public TrackingConfig protocol;

    /** List of Extension Fields. */
    /* optional: */
    public OptionalFieldList extensions;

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
        // An empty list counts as absent, so the count below is never written as -1.
        boolean flag = (extensions != null) &&
            !extensions.elements.isEmpty();

        // Encode extension presence
        asn.writeBit(flag);


        // Encode required fields:
        if (technology != null) {
            technology.encode(asn);
        } else {
            throw new MissingFieldException("posTechnology");
        }

        if (preferredMethod != null) {
            preferredMethod.encode(asn);
        } else {
            throw new MissingFieldException("prefMethod");
        }

        if (protocol != null) {
            protocol.encode(asn);
        } else {
            throw new MissingFieldException("posProtocol");
        }

        // Encode the extension fields, if present:

        if (flag) {
            // The count is sent as size minus one, so a single extension is written as 0.
            int count = 0;
            if (extensions != null) {
                count += extensions.elements.size();
            }

            // Encode the extension field count
            asn.writeSmallNumber(count - 1);

            if (extensions != null) {
                if (extensions.elements.size() > 0) {
                    // Presence bits for all extensions go before any of their contents.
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
