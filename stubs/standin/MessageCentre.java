/*
 * Stand-in for the SMS network: a loopback message centre for the "sms://" connection of the
 * emulator (org.microemu.cldc.sms.Connection). A phone sends (SEND from, to, port, text) and
 * listens at its number and port (LISTEN number, port); the centre delivers each message to the
 * addressee's listener, or keeps it until one listens. Every message is printed and kept in
 * messages, where a test reads it; inject sends one as if from another phone.
 * Start: java -cp target/classes standin.MessageCentre [port]        (default 5016)
 * Inject: java -cp target/classes standin.MessageCentre send FROM TO PORT TEXT [centre port]
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class MessageCentre {

    /** One message: from and to are numbers, port the addressee's application port. */
    public static final class Sms {
        public final String from;
        public final String to;
        public final int port;
        public final String text;

        Sms(String from, String to, int port, String text) {
            this.from = from;
            this.to = to;
            this.port = port;
            this.text = text;
        }

        public String toString() {
            return from + " -> " + to + ":" + port + " " + text;
        }
    }

    /** Every message sent or injected so far, oldest first. */
    public final List<Sms> messages = new Vector<Sms>();

    private final Map<String, Socket> listeners = new HashMap<String, Socket>();

    private final Map<String, List<Sms>> waiting = new HashMap<String, List<Sms>>();

    private final ServerSocket server;

    public MessageCentre(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (in.readUTF().equals("SEND")) {
                inject(in.readUTF(), in.readUTF(), in.readInt(), in.readUTF());
                new DataOutputStream(socket.getOutputStream()).writeUTF("OK");
                socket.close();
            } else {
                String key = in.readUTF() + ":" + in.readInt();
                List<Sms> queued;
                synchronized (this) {
                    Socket old = listeners.put(key, socket);
                    if (old != null) {
                        old.close();
                    }
                    queued = waiting.remove(key);
                }
                if (queued != null) {
                    for (Sms sms : queued) {
                        deliver(sms);
                    }
                }
                in.read(); // the phone closes its connection when it stops listening
                synchronized (this) {
                    listeners.remove(key, socket);
                }
                socket.close();
            }
        } catch (IOException e) {
            System.out.println("message centre: " + e);
        }
    }

    /** Sends text from that number to the phone to at that port, as a phone's SEND does. */
    public void inject(String from, String to, int port, String text) {
        Sms sms = new Sms(from, to, port, text);
        messages.add(sms);
        System.out.println("sms " + sms);
        deliver(sms);
    }

    private synchronized void deliver(Sms sms) {
        String key = sms.to + ":" + sms.port;
        Socket listener = listeners.get(key);
        try {
            if (listener != null) {
                DataOutputStream out = new DataOutputStream(listener.getOutputStream());
                out.writeUTF(sms.from);
                out.writeUTF(sms.text);
                out.flush();
                return;
            }
        } catch (IOException gone) {
            listeners.remove(key);
        }
        waiting.computeIfAbsent(key, k -> new ArrayList<Sms>()).add(sms);
    }

    public void stop() throws IOException {
        server.close();
        synchronized (this) {
            for (Socket listener : listeners.values()) {
                listener.close();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0 && args[0].equals("send")) {
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), args.length > 5 ? Integer.parseInt(args[5]) : 5016);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF("SEND");
            out.writeUTF(args[1]);
            out.writeUTF(args[2]);
            out.writeInt(Integer.parseInt(args[3]));
            out.writeUTF(args[4]);
            new DataInputStream(socket.getInputStream()).readUTF();
            socket.close();
        } else {
            new MessageCentre(args.length > 0 ? Integer.parseInt(args[0]) : 5016);
            System.out.println("message centre on localhost:" + (args.length > 0 ? args[0] : "5016"));
        }
    }
}
