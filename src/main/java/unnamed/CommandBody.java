/*
 * Writes one bit-packed record: an extension bit and four presence bits, then the required
 * capabilities and locationId with the optional parts after each, and finally the extension fields
 * taken from optionalG. A null capabilities or locationId ends the write with
 * MissingFieldException.
 */
package unnamed;

import java.io.IOException;

public final class CommandBody extends Asn1Base {
  public ModeConfig capabilities;
  public AssistanceRequest optionalB;
  public LocationMessage locationId;
  public PositionConfig optionalD;
  public PosPayloadBlock optionalE;
  public ExtraBits optionalF;

  public OptionalFieldList optionalG;

  public final void writeTo(Asn1Writer writer) throws DecodeException, IOException {
    boolean hasExtension;
    int extCount;

    hasExtension = false;
    if ((optionalG != null)
        && (!optionalG.elements.isEmpty())) {
      hasExtension = true;
    }

    //write first group of bits.
    writer.writeBit(hasExtension);
    writer.writeBit(optionalB != null);
    writer.writeBit(optionalD != null);
    writer.writeBit(optionalE != null);
    writer.writeBit(optionalF != null);

    if (capabilities != null) {
      capabilities.writeTo(writer);

      if (optionalB != null) {
        optionalB.encode(writer);
      }

      if (locationId != null) {
        locationId.encode(writer);

        if (optionalD != null) {
          optionalD.writeTo(writer);
        }

        if (optionalE != null) {
          optionalE.encode(writer);
        }

        if (optionalF != null) {
          optionalF.write(writer, 64L, 64L);
        }

        if (hasExtension) {
          // Unlike ChoiceC there are no fixed slots. hasExtension guarantees at least one element,
          // so extCount - 1 is never negative.
          extCount = 0;

          if (optionalG != null) {
            extCount += optionalG.elements.size();
          }

          writer.writeSmallNumber(extCount - 1);

          // write group of bits for optional fields.
          if ((optionalG != null) && (optionalG.elements.size() > 0)) {
            optionalG.writePresence(writer);
          }

          if ((optionalG != null) && (optionalG.elements.size() > 0)) {
            optionalG.write(writer);
          }

        }
      } else {
        throw new MissingFieldException("locationId");
      }
    } else {
      throw new MissingFieldException("sETCapabilities");
    }
  }
}
