/*
 * Stand-in for the log server that UtilTrace's Send posts to
 * (http://localhost:8080/LplLogger/servlet/LoggerServer). Loopback only. It keeps each posted
 * text, prints it, and answers with a short body naming how much it received.
 * Start: java -cp target/classes standin.LogServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

public final class LogServer {

    public static final String PATH = "/LplLogger/servlet/LoggerServer";

    /** Every text posted so far, oldest first. */
    public final List<String> received = new Vector<String>();

    private final HttpServer server;

    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String text = body.toString("ISO-8859-1");
        received.add(text);
        System.out.println("log received (" + text.length() + " bytes):\n" + text);
        byte[] reply = ("logged " + text.length() + " bytes").getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new LogServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("log server on http://localhost:8080" + PATH);
    }
}
