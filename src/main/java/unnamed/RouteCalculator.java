/*
 * The route request: the waypoints and preferences go to the gateway (opcode 3) with the size of
 * the route image wanted (0 x 0 for none), and the routes come back as a Route[].
 */
package unnamed;

import java.io.IOException;

public final class RouteCalculator extends GatewayRequest {

    private final ConnectionContext[] waypoints;

    private final RoutePreferences params;

    private final short width;

    private final short height;

    public RouteCalculator(ConnectionContext[] waypoints, RoutePreferences params, ResponseCallback callback,
        short width, short height, SettingsStore provider) {
        super(callback, provider);
        this.waypoints = waypoints;
        this.params = params;
        this.width = width;
        this.height = height;
    }

    protected byte[] encode(int handle) throws IOException {
        return ProtocolCodec.encodeRouteRequest(waypoints, params, width, height, handle);
    }

    protected Object decode(byte[] reply) throws IOException, MapException {
        return ProtocolCodec.decodeRoutes(reply);
    }
}
