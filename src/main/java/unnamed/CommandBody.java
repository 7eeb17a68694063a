/*
 * Writes one bit-packed record: an extension bit and four presence bits, then the required
 * capabilities and locationId with the optional parts after each, and finally the extension fields
 * taken from extensions. A null capabilities or locationId ends the write with
 * MissingFieldException.
 */
package unnamed;

import java.io.IOException;

public final class CommandBody extends Asn1Base {
  public ModeConfig capabilities;
  public AssistanceRequest assistanceRequest;
  public LocationMessage locationId;
  public PositionConfig position;
  public PosPayloadBlock posPayload;
  public ExtraBits extraBits;

  public OptionalFieldList extensions;

  public final void writeTo(Asn1Writer writer) throws DecodeException, IOException {
    boolean hasExtension;
    int extCount;

    hasExtension = false;
    if ((extensions != null)
        && (!extensions.elements.isEmpty())) {
      hasExtension = true;
    }

    //write first group of bits.
    writer.writeBit(hasExtension);
    writer.writeBit(assistanceRequest != null);
    writer.writeBit(position != null);
    writer.writeBit(posPayload != null);
    writer.writeBit(extraBits != null);

    if (capabilities != null) {
      capabilities.writeTo(writer);

      if (assistanceRequest != null) {
        assistanceRequest.encode(writer);
      }

      if (locationId != null) {
        locationId.encode(writer);

        if (position != null) {
          position.writeTo(writer);
        }

        if (posPayload != null) {
          posPayload.encode(writer);
        }

        if (extraBits != null) {
          extraBits.write(writer, 64L, 64L);
        }

        if (hasExtension) {
          // Unlike ChoiceC there are no fixed slots. hasExtension guarantees at least one element,
          // so extCount - 1 is never negative.
          extCount = 0;

          if (extensions != null) {
            extCount += extensions.elements.size();
          }

          writer.writeSmallNumber(extCount - 1);

          // write group of bits for optional fields.
          if ((extensions != null) && (extensions.elements.size() > 0)) {
            extensions.writePresence(writer);
          }

          if ((extensions != null) && (extensions.elements.size() > 0)) {
            extensions.write(writer);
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
