/*
 * The network worker: one thread POSTs the queued HttpRequests, in turn, to their url and hands
 * each back to its Task, with responseCode set to the HTTP response code and response to the reply
 * body. A request that gets no reply, because the network fails or
 * DisplayHolder.simulateNetworkFailure is set, comes back with responseCode -1 and no body. A cancelled
 * request is taken off the queue; if it is already on its way, its reply is dropped and the
 * gateway is told to cancel it (opcode 5 with the request's handle).
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RequestQueue implements Runnable {

    private static RequestQueue instance;

    private final Vector queue = new Vector();

    private HttpRequest current;

    private RequestQueue() {
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
            new Thread(instance).start();
        }
        return instance;
    }

    public void enqueue(HttpRequest request) {
        synchronized (queue) {
            request.enabled = true;
            queue.addElement(request);
            queue.notify();
        }
    }

    public void cancelRequest(HttpRequest request) {
        synchronized (queue) {
            request.enabled = false;
            queue.removeElement(request);
            if (request != current) {
                return;
            }
        }
        HttpRequest cancel = new HttpRequest();
        cancel.url = request.url;
        try {
            cancel.data = ProtocolCodec.encodeCancelRequest(
                new DataInputStream(new ByteArrayInputStream(request.data, 4, 4)).readInt());
            enqueue(cancel);
        } catch (Exception e) {
            // A request too short to hold a handle has nothing to cancel at the gateway.
        }
    }

    public void run() {
        while (true) {
            HttpRequest request;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                request = (HttpRequest) queue.elementAt(0);
                queue.removeElementAt(0);
                current = request;
            }
            post(request);
            synchronized (queue) {
                current = null;
                if (!request.enabled) {
                    continue;
                }
                request.enabled = false;
            }
            if (request.owner != null) {
                request.owner.onResult(request);
            }
        }
    }

    private static void post(HttpRequest request) {
        request.responseCode = -1;
        request.response = null;
        if (DisplayHolder.simulateNetworkFailure) {
            return;
        }
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(request.url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.openOutputStream();
            out.write(request.data);
            out.close();
            int code = connection.getResponseCode();
            if (code == HttpConnection.HTTP_OK) {
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                request.response = body.toByteArray();
            }
            request.responseCode = code;
        } catch (Exception e) {
            // No reply: a bad URL, a refused connection or a broken transfer.
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
