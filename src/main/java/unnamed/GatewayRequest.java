/*
 * A provider's request to the service gateway, run as its task (ServiceRequest.start/execute):
 * run encodes the request with a fresh handle, POSTs it through RequestQueue to the provider's
 * url, waits for the reply and reports the decoded answer to its ResponseCallback, or onError with
 * the reason when no reply came or the gateway refused (a 90x status).
 */
package unnamed;

import java.io.IOException;

public abstract class GatewayRequest implements ChoiceHandler, Task {

    private static int lastHandle;

    private final ResponseCallback callback;

    private final SettingsStore provider;

    private boolean done;

    protected GatewayRequest(ResponseCallback callback, SettingsStore provider) {
        this.callback = callback;
        this.provider = provider;
    }

    protected abstract byte[] encode(int handle) throws IOException;

    protected abstract Object decode(byte[] reply) throws IOException, MapException;

    private static synchronized int nextHandle() {
        return ++lastHandle;
    }

    public final void run() {
        HttpRequest request = new HttpRequest();
        request.url = provider.url;
        request.owner = this;
        Object answer;
        try {
            request.data = encode(nextHandle());
            synchronized (this) {
                RequestQueue.getInstance().enqueue(request);
                while (!done) {
                    wait();
                }
            }
            if (request.responseCode != 200) {
                throw new MapException("Network error. HTTP response code:" + request.responseCode);
            }
            answer = decode(request.response);
        } catch (Exception e) {
            callback.onError(this, e.getMessage() != null ? e.getMessage() : e.toString());
            return;
        }
        callback.onComplete(this, answer);
    }

    public final synchronized void onResult(HttpRequest request) {
        done = true;
        notify();
    }
}
