/*
 * Encodes a two-way choice: writes selector minus one with writeIndex, passing 2 alongside. The
 * chosen PrimaryCpichInfo (selector 1) or CellParameters (selector 2) then encodes itself, and any
 * other selector throws UnknownChoiceException.
 */
package unnamed;

import java.io.IOException;

public final class VariantChoice extends Choice {
    public final void writeTo(Asn1Writer writer) throws DecodeException, IOException {
        writer.writeIndex(this.selector - 1, 2L, "index");
        PrimaryCpichInfo cpichInfo;
        switch(this.selector) {
            case 1:
                cpichInfo = (PrimaryCpichInfo)this.chosen;
                cpichInfo.encode(writer);
                return;
            case 2:
                CellParameters parameters = (CellParameters)this.chosen;
                parameters.encode(writer);
                return;
            default:
                throw new UnknownChoiceException();
        }
    }
}
