/*
 * A named list of ints: a category of a landmark store, its name and the record ids of its
 * landmarks. recordId is the id of the record it is kept in. writeTo writes the name (UTF), the count
 * and the values, and readFrom reads them back, so the two change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedIntList {

    public String name;

    public int recordId;

    private int[] values = new int[0];

    public void addValue(int value) {
        int[] more = new int[values.length + 1];
        System.arraycopy(values, 0, more, 0, values.length);
        more[values.length] = value;
        values = more;
    }

    public boolean containsValue(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void readFrom(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        name = data.readUTF();
        values = new int[data.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.readInt();
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeUTF(name);
        data.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            data.writeInt(values[i]);
        }
        data.flush();
    }
}
