/*
 * Stand-in for the WMA (JSR-120) connection that Connector.open("sms://...") returns (see Message).
 * "sms://:port" receives the messages sent to this phone's number at that port; it can also send.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;

    /** Blocks until a message arrives; throws once the connection is closed. */
    Message receive() throws IOException;
}
