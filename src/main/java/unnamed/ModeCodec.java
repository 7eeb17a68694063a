/*
 * Reads and writes a three-bit field as value, accepting only 0, 1 and 2. Any other code throws
 * InvalidValueException in either direction.
 */
package unnamed;

import java.io.IOException;

public final class ModeCodec extends IntValueBase
       { public final void read(Asn1Reader reader) throws Asn1Exception, IOException
         { int mode;
           switch (mode = (int) reader.readBits(3L))
           { case  0 : value = 0; return;
             case  1 : value = 1; return;
             case  2 : value = 2; return;
             default : throw new InvalidValueException(mode); } }
         public final void write(Asn1Writer writer) throws Asn1Exception, IOException
         { int mode; switch (value) { case  0 : mode = 0; break; case  1 : mode = 1; break;
                    case  2 : mode = 2; break; default : throw new InvalidValueException(value); }
         writer.writeBits(mode, 3L); } }
