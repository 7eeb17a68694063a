/*
 * Reads and writes one bit-packed record whose root has six optional components and whose
 * extension holds contentRecord, extensionRecord and further optional fields. Both directions use
 * the same layout: an extension bit, six presence bits, then the present root components in field
 * order. If the record is extended, these are followed by a count, the presence flags, and each
 * extension value wrapped as an open type. readFrom and writeTo must change together, because any
 * mismatch in bit order or count shifts everything that follows.
 */
package unnamed;

import java.io.IOException;

public final class ChoiceC extends Asn1Base {
  public Asn1Integer primaryRecord;
  public Asn1Integer secondaryRecord;
  public Asn1Integer tertiaryRecord;
  public ControlHeaderChoice extraRecord;
  public TimingRecord timingRecord;
  public OptionalPairMessage nvRecord;
  public Asn1Integer contentRecord;
  public ExtensionRecord extensionRecord;
  public OptionalFieldList optionalParams;

  /**
   * Makes readFrom start from nulls, so extension fields that are absent from the input keep no
   * values from an earlier decode.
   */
  private void clearFields() {
    primaryRecord = null;
    secondaryRecord = null;
    tertiaryRecord = null;
    extraRecord = null;
    timingRecord = null;
    nvRecord = null;
    contentRecord = null;
    extensionRecord = null;
    optionalParams = null;
  }

  public final void readFrom(Asn1Reader reader) throws DecodeException, IOException {
    boolean hasExtension;
    boolean hasPrimary;
    boolean hasSecondary;
    boolean hasTertiary;
    boolean hasExtra;
    boolean hasTiming;
    boolean hasNv;
    long extPos;
    int extCount;
    boolean[] extFlags;
    int extIndex;
    int extSeqFlag1;
    int extSeqFlag2;
    int extOptionalFlags;
    int index;
    int optionalIndex;

    clearFields();

    // The extension bit comes before the six root presence bits, and it decides whether the
    // extension block is read at the end.
    hasExtension = reader.readBit();

    hasPrimary = reader.readBit();
    hasSecondary = reader.readBit();
    hasTertiary = reader.readBit();
    hasExtra = reader.readBit();
    hasTiming = reader.readBit();
    hasNv = reader.readBit();

    if (hasPrimary) {
      primaryRecord = new Asn1Integer();
      primaryRecord.decode(reader);
    } else {
      primaryRecord = null;
    }

    if (hasSecondary) {
      secondaryRecord = new Asn1Integer();
      secondaryRecord.decode(reader);
    } else {
      secondaryRecord = null;
    }

    if (hasTertiary) {
      tertiaryRecord = new Asn1Integer();
      tertiaryRecord.decode(reader);
    } else {
      tertiaryRecord = null;
    }

    if (hasExtra) {
      extraRecord = new ControlHeaderChoice();
      extraRecord.decode(reader);
    } else {
      extraRecord = null;
    }

    if (hasTiming) {
      timingRecord = new TimingRecord();
      timingRecord.decode(reader);
    } else {
      timingRecord = null;
    }

    if (hasNv) {
      nvRecord = new OptionalPairMessage();
      nvRecord.readFrom(reader);
    } else {
      nvRecord = null;
    }

    if (hasExtension) {
      // read extension bit map.
      extCount = reader.readSmallNumber();
      // The encoded number is the flag count minus one. For example, 3 means four flags:
      // contentRecord, extensionRecord and two optional fields.
      extCount++;

      extFlags = new boolean[extCount];
      extIndex = 0;

      // read extra bits of the extension sequence field.
      if (extIndex < extCount) {
        // Every flag is read before any extension value, and each guard stops at extCount.
        extSeqFlag1 = extIndex++;
        extFlags[extSeqFlag1] = reader.readBit();
      }

      if (extIndex < extCount) {
        extSeqFlag2 = extIndex++;
        extFlags[extSeqFlag2] = reader.readBit();
      }

      // read sequence presence flags.
      while (extIndex < extCount) {
        int extSeqIdx = extIndex++;
        extFlags[extSeqIdx] = reader.readBit();
      }

      // read known sequence elements.
      index = 0;

      if (index < extCount) {
        extOptionalFlags = index++;

        if (extFlags[extOptionalFlags]) {
          // The position returned by beginOpenType is handed to endOpenType once the value is
          // decoded.
          extPos = reader.beginOpenType();

          contentRecord = new Asn1Integer();
          contentRecord.decode(reader);

          reader.endOpenType(extPos);
        }
      }

      if (index < extCount) {
        extOptionalFlags = index++;

        if (extFlags[extOptionalFlags]) {
          extPos = reader.beginOpenType();

          extensionRecord = new ExtensionRecord();
          extensionRecord.decode(reader);

          reader.endOpenType(extPos);
        }
      }

      // Flags after the first two map one-to-one onto optionalParams slots, and a clear flag
      // stores null so the slot positions stay aligned. With two or fewer flags, optionalParams
      // stays null.
      if (index < extCount) {
        optionalParams = new OptionalFieldList();
        optionalIndex = 0;

        while (index < extCount) {
          extOptionalFlags = index++;

          if (extFlags[extOptionalFlags]) {
            optionalParams.readElement(reader, true, optionalIndex++);
          } else {
            optionalParams.setElement(null, optionalIndex++);
          }
        }
      }

      reader.endExtensions();
    }
  }

  public final void writeTo(Asn1Writer writer) throws DecodeException, IOException {
    boolean hasExtensions;
    int extCount;
    Asn1Writer mainWriter;

    // An empty optionalParams list counts as absent, so it alone does not set the extension bit.
    if ((contentRecord != null) || (extensionRecord != null)
        || ((optionalParams != null) && (!optionalParams.elements.isEmpty()))) {
      hasExtensions = true;
    } else {
      hasExtensions = false;
    }

    //write extension bit.
    writer.writeBit(hasExtensions);
    //write first group of bits.
    writer.writeBit(primaryRecord != null);
    writer.writeBit(secondaryRecord != null);
    writer.writeBit(tertiaryRecord != null);
    writer.writeBit(extraRecord != null);
    writer.writeBit(timingRecord != null);
    writer.writeBit(nvRecord != null);

    //write root.
    if (primaryRecord != null) {
      primaryRecord.encode(writer);
    }

    if (secondaryRecord != null) {
      secondaryRecord.encode(writer);
    }

    if (tertiaryRecord != null) {
      tertiaryRecord.encode(writer);
    }

    if (extraRecord != null) {
      extraRecord.encode(writer);
    }

    if (timingRecord != null) {
      timingRecord.encode(writer);
    }

    if (nvRecord != null) {
      nvRecord.writeTo(writer);
    }

    if (hasExtensions) {
      // encode extension set.
      extCount = 2;

      if (optionalParams != null) {
        extCount += optionalParams.elements.size();
      }

      // write number of additional fields.
      writer.writeSmallNumber(extCount - 1);

      // write extension fields.
      // write additional field bit.
      writer.writeBit(contentRecord != null);
      writer.writeBit(extensionRecord != null);

      // write group of bits for optional fields in extension fields.
      if ((optionalParams != null) && (optionalParams.elements.size() > 0)) {
        optionalParams.writePresence(writer);
      }

      // write extension to temporary buffer.
      mainWriter = writer;
      // Each extension value is encoded into a scratch writer with the same alignment and then
      // added to the real one as an open type. reset empties the scratch writer between the two
      // values.
      writer = new Asn1Writer(writer.aligned);

      if (contentRecord != null) {
        writer.reset();
        contentRecord.encode(writer);
        mainWriter.writeOpenType(writer);
      }

      if (extensionRecord != null) {
        writer.reset();
        extensionRecord.encode(writer);
        mainWriter.writeOpenType(writer);
      }

      // The original writer is restored so that the optional fields go straight into the output.
      writer = mainWriter;

      // write optional fields.
      if ((optionalParams != null) && (optionalParams.elements.size() > 0)) {
        optionalParams.write(writer);
      }

    }
  }

}
