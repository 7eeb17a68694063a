/*
 * Fetches the gateway's provider configuration and waits for it: the Configuration request
 * (opcode 9, carrying the application id) goes through RequestQueue to the service URL, and the
 * reply is parsed into the lists of the provider types asked for (a bit mask: 1 map, 2
 * navigation, 4 geocoding, 8 POI). No reply, or an error reply, ends in MapException.
 */
package unnamed;

import java.util.Vector;

public final class BlockingRequest implements Task {

    private boolean done;

    public void fetch(int types, Vector maps, Vector geocoders, Vector navigators, Vector pois, String appId)
        throws MapException
    {
        HttpRequest request = new HttpRequest();
        request.url = ProtocolCodec.getServiceUrl();
        request.owner = this;
        Vector unused = new Vector();
        try {
            ProtocolCodec.setAppId(appId);
            request.data = ProtocolCodec.encodeConfigRequest();
            synchronized (this) {
                RequestQueue.getInstance().enqueue(request);
                while (!done) {
                    wait();
                }
            }
            if (request.responseCode != 200) {
                throw new MapException("Network error. HTTP response code:" + request.responseCode);
            }
            ProtocolCodec.parseProviderConfigs(request.response,
                (types & 1) != 0 ? maps : unused,
                (types & 8) != 0 ? pois : unused,
                (types & 4) != 0 ? geocoders : unused,
                (types & 2) != 0 ? navigators : unused);
        } catch (MapException e) {
            throw e;
        } catch (Exception e) {
            throw new MapException(e.toString());
        }
    }

    public synchronized void onResult(HttpRequest request) {
        done = true;
        notify();
    }
}
