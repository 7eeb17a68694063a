/*
 * Serializes a contact's fields to bytes and restores them. getKey writes, in order: key, label,
 * an optional msid (flag, int level, UTF id), an optional location (flag, latitude,
 * longitude), the timestamp, the note and the first and last names. verify reads the same
 * sequence back into the fields, so the two methods must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;



public final class Contact
    implements Credential
{



    public String label = null;

    public String key = null;

    public Option msid = null;

    public ConnectionContext location = null;

    public long timestamp;

    public String note;

    public String firstName;

    public String lastName;



    /**
     * Null is written as an empty string, and readString turns an empty string back into null. As
     * a result, both null and "" come back as null.
     */
    static private void writeString(
        String s,
        DataOutputStream os
    ) throws IOException {
        if (s != null) {
        }
        else {
            s = "";
        }
        os.writeUTF(s);
    }


    static private String readString(
        final DataInputStream is
    ) throws IOException {
        final String s = is.readUTF();
        if (s.equals("")) {
            return null;
        }
        else {
            return s;
        }
    }


    /**
     * Fills this object's fields from the bytes as it parses them. On an IOException, such as
     * truncated input, it returns false, and any fields read before the failure have already been
     * overwritten.
     */
    public boolean verify(
        final byte[] data
    ) {
        final ByteArrayInputStream byteInput =
            new ByteArrayInputStream(data);
        final DataInputStream input =
            new DataInputStream(byteInput);


        try {
            key = readString(input);
            label = readString(input);
            final boolean hasMsid = input.readBoolean();
            if (hasMsid) {
                msid = new Option(
                                              input.readInt(),
                                              readString(input));
            }
            else {
                msid = null;
            }
            // Only latitude and longitude are stored, so altitude is restored as 0.
            final boolean hasLocation = input.readBoolean();
            if (hasLocation) {
                location = new ConnectionContext(
                                                    input.readDouble(),
                                                    input.readDouble(),
                                                    0.0F);
            }
            else {
                location = null;
            }
            timestamp = input.readLong();
            note = readString(input);
            firstName = readString(input);
            lastName = readString(input);
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }


    /**
     * Returns the msid's id, not the label field.
     */
    public String getName() {
        return msid != null ? msid.id : null;
    }


    public byte[] getKey() {

        final ByteArrayOutputStream byteOutput =
            new ByteArrayOutputStream();
        final DataOutputStream output =
            new DataOutputStream(byteOutput);

        try {
            writeString(key, output);
            writeString(label, output);
            if (msid != null) {
                output.writeBoolean(true);
                output.writeInt(msid.level);
                // The id goes through writeString and comes back through readString, so an empty
                // or null id returns as null.
                writeString(msid.id, output);
            }
            else {
                output.writeBoolean(false);
            }
            if (location != null) {
                output.writeBoolean(true);
                output.writeDouble(location.latitude);
                output.writeDouble(location.longitude);
            }
            else {
                output.writeBoolean(false);
            }
            output.writeLong(timestamp);
            writeString(note, output);
            writeString(firstName, output);
            writeString(lastName, output);
        } catch (IOException e) {
            // writeUTF throws for a string whose encoded form exceeds 65535 bytes. Any IOException
            // returns null instead of partial bytes.
            return null;
        }
        return byteOutput.toByteArray();
    }


}
