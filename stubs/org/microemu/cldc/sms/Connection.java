/*
 * Stand-in: MicroEmulator's connection for "sms://" URLs (its ConnectorImpl loads
 * org.microemu.cldc.<protocol>.Connection from the emulator's classpath). Messages go through the
 * loopback message centre standin.MessageCentre. Settings (system properties of the emulator's
 * JVM): sms.number, this phone's number (default +15550000); sms.centre, the centre's host:port
 * (default localhost:5016).
 * "sms://number:port" sends to that number and port; "sms://:port" also receives what is sent to
 * this phone's number at that port.
 */
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String address;

    private Socket inbox;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        String rest = name.substring("sms://".length());
        if (rest.startsWith(":")) {
            connection.inbox = centre();
            DataOutputStream out = new DataOutputStream(connection.inbox.getOutputStream());
            out.writeUTF("LISTEN");
            out.writeUTF(number());
            out.writeInt(Integer.parseInt(rest.substring(1)));
            out.flush();
        }
        return connection;
    }

    static String number() {
        return System.getProperty("sms.number", "+15550000");
    }

    static Socket centre() throws IOException {
        String centre = System.getProperty("sms.centre", "localhost:5016");
        int colon = centre.lastIndexOf(':');
        return new Socket(centre.substring(0, colon), Integer.parseInt(centre.substring(colon + 1)));
    }

    /**
     * The type argument is ignored here, so every message is a text message, unlike WMA, where
     * newMessage with BINARY_MESSAGE gives a binary message.
     */
    public Message newMessage(String type, String to) {
        return new Text(to == null ? address : to, null);
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress().substring("sms://".length());
        int colon = to.indexOf(':');
        Socket socket = centre();
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF("SEND");
            out.writeUTF(number());
            out.writeUTF(colon < 0 ? to : to.substring(0, colon));
            out.writeInt(colon < 0 ? 0 : Integer.parseInt(to.substring(colon + 1)));
            out.writeUTF(((TextMessage) message).getPayloadText());
            out.flush();
            new DataInputStream(socket.getInputStream()).readUTF();
        } finally {
            socket.close();
        }
    }

    public Message receive() throws IOException {
        if (inbox == null) {
            throw new IOException("not a receiving connection: " + address);
        }
        DataInputStream in = new DataInputStream(inbox.getInputStream());
        String from = in.readUTF();
        return new Text("sms://" + from, in.readUTF());
    }

    public void close() throws IOException {
        if (inbox != null) {
            inbox.close();
        }
    }

    static final class Text implements TextMessage {

        private final String address;

        private String text;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
