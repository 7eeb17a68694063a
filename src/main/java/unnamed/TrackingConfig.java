/*
 * Encodes three required booleans in fixed order, after one bit flagging extensions, followed by
 * the extension list. A missing boolean raises MissingFieldException naming it, after any earlier
 * fields have already been written. The extension count is written minus one, then the presence
 * bits and the elements, and only when the list is non-empty.
 */
package unnamed;

import java.io.IOException;

public final class TrackingConfig extends Asn1Base
{
    public BooleanValue tia801Part;
    public BooleanValue rrlpPart;
    public BooleanValue rrcPart;
    public OptionalFieldList extensions;
    
    public final void encode(final Asn1Writer writer) throws DecodeException, IOException {
        int size = 0;
        final boolean hasExtensions = this.extensions != null && !this.extensions.elements.isEmpty();
        writer.writeBit(hasExtensions);
        if (this.tia801Part != null) {
            this.tia801Part.write(writer);
            if (this.rrlpPart != null) {
                this.rrlpPart.write(writer);
                if (this.rrcPart != null) {
                    this.rrcPart.write(writer);
                    if (hasExtensions) {
                        if (this.extensions != null) {
                            size = 0 + this.extensions.elements.size();
                        }
                        writer.writeLength(size - 1);
                        if (this.extensions != null && this.extensions.elements.size() > 0) {
                            this.extensions.writePresence(writer);
                        }
                        if (this.extensions != null && this.extensions.elements.size() > 0) {
                            this.extensions.write(writer);
                        }
                    }
                }
                else {
                    throw new MissingFieldException("rrc");
                }
            }
            else {
                throw new MissingFieldException("rrlp");
            }
        }
        else {
            throw new MissingFieldException("tia801");
        }
    }
}
