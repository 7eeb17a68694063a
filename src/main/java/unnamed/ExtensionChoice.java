/*
 * Octet string whose encoding is only its bytes, written with writeOctets over the whole array
 * from offset 0, with no length written by this method.
 */
package unnamed;

import java.io.IOException;

/**
 * Octet string that is written as its raw bytes.
 *
 */
public final class ExtensionChoice
    extends SessionId
{

    /**
     * Write the raw bytes
     *
     * @param output Output stream to encode
     *
     * @throws DecodeException A decode error occurred
     * @throws IOException End of stream encountered
     */
    public final void writeTo(Asn1Writer output)
        throws DecodeException, IOException
    {
        output.writeOctets(data, 0, data.length);
    }
}
