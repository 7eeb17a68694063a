/*
 * Decodes one choice value from an Asn1Reader into the inherited tag and value fields. When the
 * extension bit is clear, an index is read and the tag becomes the index plus one. When it is set,
 * a length is read, the reader is aligned, and an ExtensionChoice is decoded.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceReader extends Choice {
    public ChoiceReader() {
        
    }

    public final void read(final Asn1Reader reader) throws DecodeException, IOException {
        final boolean isExtension = reader.hasExtensionBit();
        if (!isExtension) {
            final int index = (int) reader.readInteger(2, "index");
            this.tag = index + 1;
            // Index 0 gives tag 1 with an ExtraBits read using bounds 128 and 128, and index 1
            // gives tag 2 with bounds 256 and 256. Any other index throws UnknownChoiceException.
            switch (index) {
                case 0: {
                    final ExtraBits exBits = new ExtraBits();
                    exBits.read(reader, 128, 128);
                    this.value = exBits;
                    break;
                }
                case 1: {
                    final ExtraBits exBits = new ExtraBits();
                    exBits.read(reader, 256, 256);
                    this.value = exBits;
                    break;
                }
                default: {
                    throw new UnknownChoiceException(reader, index);
                }
            }
        }
        else {
            // Extension tags start at 3, so a length of 0 gives tag 3 and a length of 2 gives tag
            // 5. Alignment comes after the length and before the extension body.
            this.tag = reader.readLength() + 3;
            reader.align();
            final ExtensionChoice ec = new ExtensionChoice();
            ec.read(reader);
            this.setChoice(3, ec);
        }
    }
}
