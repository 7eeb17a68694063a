/*
 * Decodes and encodes a bit-packed location accuracy record. It holds a required horizontal
 * accuracy, three optional fields and an optional list of extension slots. decode and encode use
 * the same order: four presence bits, then the values, then the extensions.
 */
package unnamed;

import java.io.IOException;

public final class LocationInfo extends Asn1Base {
	
    public Asn1Integer horAccuracy;
    public Asn1Integer verAccuracy;
    public Asn1Integer confidence;
    public Asn1Integer sizeScale;
    public OptionalFieldList extensions;
    
    private void clearFields() {
        this.horAccuracy = null;
        this.verAccuracy = null;
        this.confidence = null;
        this.sizeScale = null;
        this.extensions = null;
    }
    
    public final void decode(final Asn1Reader reader) throws DecodeException, IOException {
        this.clearFields();
        // Presence bits come in this fixed order: extensions, vertical accuracy, confidence, size
        // scale.
        final boolean hasExtensions = reader.readBit();
        final boolean hasVerAccuracy = reader.readBit();
        final boolean hasConfidence = reader.readBit();
        final boolean hasSizeScale = reader.readBit();
        (this.horAccuracy = new Asn1Integer()).decodeRanged(reader, 0L, 127L);
        if (hasVerAccuracy) {
            (this.verAccuracy = new Asn1Integer()).decodeRanged(reader, 0L, 127L);
        }
        else {
            this.verAccuracy = null;
        }
        if (hasConfidence) {
            (this.confidence = new Asn1Integer()).decodeRanged(reader, 0L, 65535L);
        }
        else {
            this.confidence = null;
        }
        if (hasSizeScale) {
            (this.sizeScale = new Asn1Integer()).decodeRanged(reader, 0L, 7L);
        }
        else {
            this.sizeScale = null;
        }
        if (hasExtensions) {
            // The length on the wire is the count minus one, so a read of 0 means one slot; every
            // slot gets a presence bit before any content is read.
            final int count = reader.readLength() + 1;
            final boolean[] present = new boolean[count];
            int index = 0;
            while (index < count) {
                present[index++] = reader.readBit();
            }
            int start = 0;
            if (0 < count) {
                this.extensions = new OptionalFieldList();
                int position = 0;
                int i = start;
                while (i < count) {
                    // Absent slots are stored as null at their position, so indices keep the order
                    // of the wire.
                    if (present[i]) {
                        this.extensions.readElement(reader, true, position++);
                    }
                    else {
                        this.extensions.setElement(null, position++);
                    }
                    ++i;
                }
            }
            reader.skipRemaining();
        }
    }
    
    public final void encode(final Asn1Writer writer) throws DecodeException, IOException {
        int size = 0;
        // An empty extension list encodes the same as a null one.
        final boolean hasExtensions = this.extensions != null && !this.extensions.elements.isEmpty();
        writer.writeBit(hasExtensions);
        writer.writeBit(this.verAccuracy != null);
        writer.writeBit(this.confidence != null);
        writer.writeBit(this.sizeScale != null);
        // A null horizontal accuracy raises MissingFieldException, after the four presence bits
        // have already been written.
        if (this.horAccuracy != null) {
            this.horAccuracy.encodeRanged(writer, 0L, 127L);
            if (this.verAccuracy != null) {
                this.verAccuracy.encodeRanged(writer, 0L, 127L);
            }
            if (this.confidence != null) {
                this.confidence.encodeRanged(writer, 0L, 65535L);
            }
            if (this.sizeScale != null) {
                this.sizeScale.encodeRanged(writer, 0L, 7L);
            }
            if (hasExtensions) {
                if (this.extensions != null) {
                    size = 0 + this.extensions.elements.size();
                }
                // Mirrors decode: three elements are written as length 2.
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
            throw new MissingFieldException("horacc");
        }
    }
}
