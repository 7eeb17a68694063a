/*
 * Encodes and decodes one record made of a required PositionInstruct, five optional members and
 * extension additions. Decode and encode walk the same order. First come an extension bit and five
 * presence bits, then the header, then each present optional member in declaration order. If
 * extended, there follows a count of additions, one presence bit per addition, and the present
 * additions written as open types. positionBlock and timeBlock fill the first two addition slots,
 * and instructBlock's items fill the rest.
 */
package unnamed;

import java.io.IOException;

public final class PositionData extends Asn1Base {

    /**
     * The extension fields are only assigned when their bits are set, so this reset keeps values
     * from a previous decode of the same object from surviving.
     */
    private void clear() {
        this.header = null;
        this.valueOne = null;
        this.valueTwo = null;
        this.valueThree = null;
        this.extraBlock = null;
        this.footerBlock = null;
        this.positionBlock = null;
        this.timeBlock = null;
        this.instructBlock = null;
    }

    public final void decode(Asn1Reader reader) throws DecodeException, IOException {
        this.clear();

        // These six bits must be read in exactly the order encode writes them: the extension flag
        // first, then valueOne through footerBlock.
        boolean hasExtensions = reader.readBit();
        boolean hasValueOne = reader.readBit();
        boolean hasValueTwo = reader.readBit();
        boolean hasValueThree = reader.readBit();
        boolean hasExtraBlock = reader.readBit();
        boolean hasFooterBlock = reader.readBit();

        this.header = new PositionInstruct();
        this.header.decode(reader);

        if (hasValueOne) {
            this.valueOne = new Asn1Integer();
            this.valueOne.decode(reader);
        } else {
            this.valueOne = null;
        }

        if (hasValueTwo) {
            this.valueTwo = new Asn1Integer();
            this.valueTwo.decode(reader);
        } else {
            this.valueTwo = null;
        }

        if (hasValueThree) {
            this.valueThree = new Asn1Integer();
            this.valueThree.decode(reader);
        } else {
            this.valueThree = null;
        }

        if (hasExtraBlock) {
            this.extraBlock = new ExtraBlock();
            this.extraBlock.decode(reader);
        } else {
            this.extraBlock = null;
        }

        if (hasFooterBlock) {
            this.footerBlock = new FooterBlock();
            this.footerBlock.decode(reader);
        } else {
            this.footerBlock = null;
        }

        // Without extensions the method returns here, skipping the align call at the end.
        if (!hasExtensions) {
            return;
        }

        // Extension additions: a presence bitmap followed by the present values as open types.
        int blockCount = reader.readSmallLength() + 1;
        boolean[] blockPresence = new boolean[blockCount];

        int i = 0;
        if (i < blockCount) {
            blockPresence[i++] = reader.readBit();
        }
        if (i < blockCount) {
            blockPresence[i++] = reader.readBit();
        }
        while (i < blockCount) {
            blockPresence[i++] = reader.readBit();
        }

        i = 0;

        if (i < blockCount && blockPresence[i++]) {
            long mark = reader.beginOpenType();
            this.positionBlock = new Asn1Integer();
            this.positionBlock.decode(reader);
            reader.endOpenType(mark);
        }

        // The i < blockCount test lets a shorter bitmap, such as one with a single slot, leave
        // timeBlock null.
        if (i < blockCount && blockPresence[i++]) {
            long mark = reader.beginOpenType();
            this.timeBlock = new TimeBlock();
            this.timeBlock.decode(reader);
            reader.endOpenType(mark);
        }

        // Slots from index 2 onward go to instructBlock by position. An absent slot stores null,
        // so the item indexes stay aligned with the bitmap.
        if (i < blockCount) {
            this.instructBlock = new ExtensionList();
            int seqIndex = 0;
            for (int j = i; j < blockCount; j++) {
                if (blockPresence[j]) {
                    this.instructBlock.decodeExtension(reader, true, seqIndex++);
                } else {
                    this.instructBlock.setExtension(null, seqIndex++);
                }
            }
        }

        reader.align();
    }

    public final void encode(Asn1Writer writer) throws DecodeException, IOException {
        // An instructBlock with no items does not count as an extension, so no extension block is
        // written for it.
        boolean hasExtensions = this.positionBlock != null || this.timeBlock != null
                || (this.instructBlock != null && !this.instructBlock.items.isEmpty());

        writer.writeBit(hasExtensions);
        writer.writeBit(this.valueOne != null);
        writer.writeBit(this.valueTwo != null);
        writer.writeBit(this.valueThree != null);
        writer.writeBit(this.extraBlock != null);
        writer.writeBit(this.footerBlock != null);

        if (this.header == null) {
            throw new MissingFieldException("positionInstruct");
        }

        this.header.encode(writer);

        if (this.valueOne != null) {
            this.valueOne.encode(writer);
        }
        if (this.valueTwo != null) {
            this.valueTwo.encode(writer);
        }
        if (this.valueThree != null) {
            this.valueThree.encode(writer);
        }
        if (this.extraBlock != null) {
            this.extraBlock.encode(writer);
        }
        if (this.footerBlock != null) {
            this.footerBlock.encode(writer);
        }

        if (!hasExtensions) {
            return;
        }

        // The slot count is always at least 2, because positionBlock and timeBlock each get a bit
        // even when null. With 3 instructBlock items the count is 5 and 4 is written, which decode
        // reads back as 4 + 1 = 5.
        int index = 2;
        if (this.instructBlock != null) {
            index = 2 + this.instructBlock.items.size();
        }
        writer.writeSmallLength(index - 1);

        writer.writeBit(this.positionBlock != null);
        writer.writeBit(this.timeBlock != null);

        if (this.instructBlock != null && this.instructBlock.items.size() > 0) {
            this.instructBlock.encodeBits(writer);
        }

        Asn1Writer mainWriter = writer;
        // Each open-type addition is encoded into a separate writer first. Reset clears that
        // writer between additions, and writeOpenType copies the result into the main stream.
        Asn1Writer subWriter = new Asn1Writer(mainWriter.settings);

        if (this.positionBlock != null) {
            subWriter.reset();
            this.positionBlock.encode(subWriter);
            mainWriter.writeOpenType(subWriter);
        }

        if (this.timeBlock != null) {
            subWriter.reset();
            this.timeBlock.encode(subWriter);
            mainWriter.writeOpenType(subWriter);
        }

        if (this.instructBlock != null && this.instructBlock.items.size() > 0) {
            this.instructBlock.encodeExtensions(mainWriter);
        }
    }

    public PositionInstruct header;
    public Asn1Integer valueOne;
    public Asn1Integer valueTwo;
    public Asn1Integer valueThree;
    public ExtraBlock extraBlock;
    public FooterBlock footerBlock;
    public Asn1Integer positionBlock;
    public TimeBlock timeBlock;
    public ExtensionList instructBlock;
}
