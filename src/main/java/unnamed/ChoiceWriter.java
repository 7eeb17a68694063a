/*
 * Encodes a choice's tag and value to an Asn1Writer in the layout the reader expects. A leading
 * flag marks tags above 2 as extensions. Root tags are written as index tag minus one followed by
 * the value, and extensions as length tag minus three, then alignment and the ExtensionChoice.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceWriter extends Choice {
    public ChoiceWriter() {
        
    }

    public final void write(final Asn1Writer writer) throws DecodeException, IOException {
        final boolean isExtension = tag > 2;
        writer.writeBoolean(isExtension);
        if (!isExtension) {
            final int index = tag - 1;
            writer.writeInteger(index, 2, "index");
            // The value must be a UarfcnMessage for tag 1 and a TwoWayMessage for tag 2. A tag of
            // 0 or below writes its index and then throws UnknownChoiceException in the default
            // branch.
            switch (tag) {
                case 1: {
                    final UarfcnMessage uarfcnMessage = (UarfcnMessage)this.value;
                    uarfcnMessage.writeTo(writer);
                    break;
                }
                case 2: {
                    final TwoWayMessage twoWayMessage = (TwoWayMessage)this.value;
                    twoWayMessage.write(writer);
                    break;
                }
                default: {
                    throw new UnknownChoiceException();
                }
            }
        }
        else {
            writer.writeLength(tag - 3);
            final ExtensionChoice ec = (ExtensionChoice)this.value;
            writer.align();
            ec.write(writer);
        }
    }
}
