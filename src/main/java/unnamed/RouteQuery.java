/*
 * The geocoding request: an address, near a point when one is given, goes to the gateway
 * (opcode 0), and its places come back as an Enumeration of ServerEntry values.
 */
package unnamed;

import java.io.IOException;

public final class RouteQuery extends GatewayRequest {

    private final ServerConfig address;

    private final ConnectionContext near;

    public RouteQuery(ServerConfig address, boolean mins, ConnectionContext near, ResponseCallback callback,
        SettingsStore provider) {
        super(callback, provider);
        this.address = address;
        this.near = near;
    }

    protected byte[] encode(int handle) throws IOException {
        return ProtocolCodec.encodeSearchRequest(address, near, handle);
    }

    protected Object decode(byte[] reply) throws IOException, MapException {
        return ProtocolCodec.decodeLocationList(reply).elements();
    }
}
