/*
 * Reads and writes a message made of a SixBitField header, an optional OptionalPairMessage body
 * and an optional extension area. Two leading bits say whether the extension area and the body are
 * present. The extension area starts with a length giving the number of presence bits. The first
 * presence bit marks an ExtensionBlock and the rest mark OptionalFieldList elements, and writeTo
 * emits the same layout readFrom expects.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceD extends Asn1Base {
    public SixBitField header;
    public OptionalPairMessage body;
    public ExtensionBlock extension;
    public OptionalFieldList optionals;

    private void clear() {
        this.header = null;
        this.body = null;
        this.extension = null;
        this.optionals = null;
    }

    public final void readFrom(Asn1Reader reader) throws DecodeException, IOException {
        // Clearing first means parts absent from this input stay null instead of keeping values
        // from an earlier read.
        this.clear();
        boolean extended = reader.readBit();
        boolean hasBody = reader.readBit();
        this.header = new SixBitField();
        this.header.read(reader);
        if (hasBody) {
            this.body = new OptionalPairMessage();
            this.body.readFrom(reader);
        } else {
            this.body = null;
        }

        int count;
        boolean[] present;
        if (extended) {
            // Stored minus one, so a length of 0 still means one presence bit, the
            // ExtensionBlock's.
            count = reader.readLength() + 1;
            present = new boolean[count];
            int pos = 0;
            if (pos < count) {
                present[pos++] = reader.readBit();
            }

            while(pos < count) {
                present[pos++] = reader.readBit();
            }

            pos = 0;
            long mark;
            if (pos < count) {
                pos++;
                if (present[0]) {
                    mark = reader.beginOpenType();
                    this.extension = new ExtensionBlock();
                    this.extension.readFrom(reader);
                    reader.endOpenType(mark);
                }
            }

            if (pos < count) {
                this.optionals = new OptionalFieldList();
                // Indexes follow presence-bit order, so absent elements are set to null and later
                // elements keep their positions.
                int elementIndex = 0;

                while(pos < count) {
                    if (present[pos]) {
                        this.optionals.readElement(reader, true, elementIndex++);
                    } else {
                        this.optionals.setElement(null, elementIndex++);
                    }

                    ++pos;
                }
            }

            reader.finish();
        }

    }

    public final void writeTo(Asn1Writer writer) throws DecodeException, IOException {
        // An empty OptionalFieldList counts as absent, so with no ExtensionBlock the extension
        // area is left out entirely.
        boolean extended = this.extension != null || this.optionals != null && !this.optionals.elements.isEmpty();
        writer.writeBit(extended);
        writer.writeBit(this.body != null);
        if (this.header != null) {
            this.header.write(writer);
            if (this.body != null) {
                this.body.writeTo(writer);
            }

            if (extended) {
                int count = 1;
                if (this.optionals != null) {
                    count += this.optionals.elements.size();
                }

                // For example, an ExtensionBlock plus two optional elements gives count 3, so 2 is
                // written, followed by three presence bits.
                writer.writeLength(count - 1);
                writer.writeBit(this.extension != null);
                if (this.optionals != null && this.optionals.elements.size() > 0) {
                    this.optionals.writePresence(writer);
                }

                // The ExtensionBlock is encoded into its own writer sharing the same context, then
                // attached to the main writer with appendChild.
                Asn1Writer content = new Asn1Writer(writer.context);
                if (this.extension != null) {
                    content.startContent();
                    this.extension.write(content);
                    writer.appendChild(content);
                }

                if (this.optionals != null && this.optionals.elements.size() > 0) {
                    this.optionals.write(writer);
                }
            }

        } else {
            // Reached only after the two presence bits have already been written.
            throw new MissingFieldException("errorCause");
        }
    }
}
