/*
 * The reverse geocoding request: a point goes to the gateway (opcode 1), and the addresses found
 * there come back as an Enumeration of ServerEntry values.
 */
package unnamed;

import java.io.IOException;

public final class PointQuery extends GatewayRequest {

    private final ConnectionContext point;

    public PointQuery(ConnectionContext point, boolean streets, ResponseCallback callback, SettingsStore provider) {
        super(callback, provider);
        this.point = point;
    }

    protected byte[] encode(int handle) throws IOException {
        return ProtocolCodec.encodeReverseGeocodeRequest(point, handle);
    }

    protected Object decode(byte[] reply) throws IOException, MapException {
        return ProtocolCodec.decodeLocationListAlt(reply).elements();
    }
}
