/*
 * The gateway protocol's shared encodings, used by ProtocolCodec and by the gateway stand-in.
 * A coordinate is a presence flag, then latitude and longitude (doubles), altitude and the
 * horizontal and vertical accuracy (floats, NaN when unknown). An address is its number of set
 * fields, then each field's number (byte) and text. An area is a kind byte, then 1 (box) its
 * south-west and north-east corners, 2 (circle) its centre and radius in metres (int), 3 (polygon)
 * its number of vertices (short) and the vertices. A landmark is its name, description, coordinate
 * and address. An object (a route attribute's value) is a tag byte, 0 none or 1 a coordinate.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProtocolUtil {

    private ProtocolUtil() {
    }

    // The streams are unbuffered, so wrapping the same stream again keeps the byte order.
    private static DataOutputStream data(OutputStream out) {
        return out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
    }

    private static DataInputStream data(InputStream in) {
        return in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream(in);
    }

    public static void writeConnectionContext(ConnectionContext point, OutputStream stream) throws IOException {
        DataOutputStream out = data(stream);
        out.writeBoolean(point != null);
        if (point != null) {
            boolean qualified = point instanceof QualifiedCoordinate;
            out.writeDouble(point.latitude);
            out.writeDouble(point.longitude);
            out.writeFloat(point.altitude);
            out.writeFloat(qualified ? ((QualifiedCoordinate) point).horizontalAccuracy : Float.NaN);
            out.writeFloat(qualified ? ((QualifiedCoordinate) point).verticalAccuracy : Float.NaN);
        }
    }

    public static QualifiedCoordinate readQualifiedCoordinate(InputStream stream) throws IOException {
        DataInputStream in = data(stream);
        if (!in.readBoolean()) {
            return null;
        }
        return new QualifiedCoordinate(in.readDouble(), in.readDouble(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    public static void writeServerConfig(ServerConfig address, OutputStream stream) throws IOException {
        DataOutputStream out = data(stream);
        int count = 0;
        for (int i = 1; address != null && i <= 17; i++) {
            count += address.getField(i) != null ? 1 : 0;
        }
        out.writeByte(count);
        for (int i = 1; count > 0 && i <= 17; i++) {
            if (address.getField(i) != null) {
                out.writeByte(i);
                out.writeUTF(address.getField(i));
            }
        }
    }

    public static ServerConfig readServerConfig(InputStream stream) throws IOException {
        DataInputStream in = data(stream);
        ServerConfig address = new ServerConfig();
        for (int n = in.readByte(); n > 0; n--) {
            address.set(in.readByte(), in.readUTF());
        }
        return address;
    }

    public static void writeArea(Viewport area, OutputStream stream) throws IOException {
        DataOutputStream out = data(stream);
        if (area instanceof BoxViewport) {
            writeBoundingBox((BoxViewport) area, out);
        } else if (area instanceof CircleViewport) {
            out.writeByte(2);
            writeConnectionContext(((CircleViewport) area).center, out);
            out.writeInt(((CircleViewport) area).radius);
        } else if (area instanceof Polygon) {
            ConnectionContext[] vertices = ((Polygon) area).coordinates;
            out.writeByte(3);
            out.writeShort(vertices.length);
            for (int i = 0; i < vertices.length; i++) {
                writeConnectionContext(vertices[i], out);
            }
        } else {
            throw new IOException("Cannot encode the area " + area);
        }
    }

    public static void writeBoundingBox(BoxViewport box, DataOutputStream out) throws IOException {
        ConnectionContext[] corners = box.getCorners();
        out.writeByte(1);
        writeConnectionContext(corners[0], out);
        writeConnectionContext(corners[1], out);
    }

    public static Viewport readArea(InputStream stream) throws IOException, MapException {
        DataInputStream in = data(stream);
        int kind = in.readByte();
        if (kind == 1) {
            return new BoxViewport(readQualifiedCoordinate(in), readQualifiedCoordinate(in));
        } else if (kind == 2) {
            return new CircleViewport(readQualifiedCoordinate(in), in.readInt(), 0.0F);
        } else if (kind == 3) {
            ConnectionContext[] vertices = new ConnectionContext[in.readShort()];
            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = readQualifiedCoordinate(in);
            }
            return new Polygon(vertices, 0.0F);
        }
        throw new IOException("Unknown area kind " + kind);
    }

    public static void writeServerEntry(ServerEntry landmark, OutputStream stream) throws IOException {
        DataOutputStream out = data(stream);
        out.writeUTF(landmark.name != null ? landmark.name : "");
        out.writeUTF(landmark.description != null ? landmark.description : "");
        writeConnectionContext(landmark.location, out);
        writeServerConfig(landmark.config, out);
    }

    public static ServerEntry readServerEntry(InputStream stream) throws IOException {
        DataInputStream in = data(stream);
        return new ServerEntry(in.readUTF(), in.readUTF(), readQualifiedCoordinate(in), readServerConfig(in));
    }

    public static Object readObject(DataInputStream in) throws IOException {
        int tag = in.readByte();
        if (tag == 0) {
            return null;
        } else if (tag == 1) {
            return readQualifiedCoordinate(in);
        }
        throw new IOException("Unknown object tag " + tag);
    }
}
