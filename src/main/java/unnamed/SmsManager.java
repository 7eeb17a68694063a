/*
 * Sends and receives locations as text SMS over WMA (javax.wireless.messaging), at an application
 * port (0 stands for DEFAULT_PORT). A message carries either a location, "LOC,lat,lon,time,text",
 * or a location request, "REQ,text". A received location goes to the listener's
 * handleMsidLocation, or, from the GeoAgent's number, to the GeoAgent's alerts (the text and the
 * place); a received request from a contact is answered with the current location
 * as that contact's privacy rule in PolicyStore says (send, ask first, or never).
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.pelmerel.demoapp.DemoMIDlet;

public final class SmsManager implements Runnable {

    public static final int DEFAULT_PORT = 5005;

    private static SmsManager instance;

    private DemoMIDlet listener;

    private MessageConnection connection;

    private int port;

    public static synchronized SmsManager getInstance() {
        if (instance == null) {
            instance = new SmsManager();
        }
        return instance;
    }

    /** Opens the port for incoming messages and hands them to the listener. */
    public static void init(DemoMIDlet listener, int port) throws MapException {
        SmsManager manager = getInstance();
        manager.listener = listener;
        if (manager.connection == null) {
            manager.port = port == 0 ? DEFAULT_PORT : port;
            try {
                manager.connection = (MessageConnection) Connector.open("sms://:" + manager.port);
            } catch (IOException e) {
                throw new MapException("SMS not available: " + e);
            }
            new Thread(manager).start();
        }
    }

    public void sendLocation(Option msid, ConnectionContext position, String text, int port, boolean background)
        throws MapException {
        send(msid, "LOC," + position.latitude + "," + position.longitude + "," + System.currentTimeMillis()
            + "," + text, port, background);
    }

    /** Asks msid for its location. */
    public void requestLocation(Option msid, String text, int port, boolean background) throws MapException {
        send(msid, "REQ," + text, port, background);
    }

    private void send(Option msid, String payload, int port, boolean background) throws MapException {
        if (connection == null) {
            throw new MapException("SMS not available");
        }
        final TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE,
            "sms://" + msid.id + ":" + (port == 0 ? DEFAULT_PORT : port));
        message.setPayloadText(payload);
        if (background) {
            new Thread() {
                public void run() {
                    try {
                        connection.send(message);
                    } catch (IOException e) {
                        AppLogger.getInstance().log(0, "SMS not sent: " + e);
                    }
                }
            }.start();
        } else {
            try {
                connection.send(message);
            } catch (IOException e) {
                throw new MapException("SMS not sent: " + e);
            }
        }
    }

    /** Receives messages until the connection closes. */
    public void run() {
        while (true) {
            Message message;
            try {
                message = connection.receive();
            } catch (IOException e) {
                AppLogger.getInstance().log(0, "SMS receiving stopped: " + e);
                return;
            }
            try {
                if (message instanceof TextMessage) {
                    handle(message.getAddress(), ((TextMessage) message).getPayloadText());
                }
            } catch (Exception e) {
                AppLogger.getInstance().log(0, "SMS not handled: " + e);
            }
        }
    }

    private void handle(String address, String payload) throws Exception {
        String number = address.substring(address.indexOf("//") + 2);
        if (number.indexOf(':') >= 0) {
            number = number.substring(0, number.indexOf(':'));
        }
        if (payload.startsWith("LOC,")) {
            int lon = payload.indexOf(',', 4) + 1;
            int time = payload.indexOf(',', lon) + 1;
            int text = payload.indexOf(',', time) + 1;
            ConnectionContext location = new ConnectionContext(Double.parseDouble(payload.substring(4, lon - 1)),
                Double.parseDouble(payload.substring(lon, time - 1)), 0);
            GeoAgent agent = DemoMIDlet.getGeoAgent(listener);
            if (agent != null && number.equals(agent.msid.id)) {
                agent.alerts.addElement(new GeoAlert(payload.substring(text), location));
            } else {
                listener.handleMsidLocation(new Option(0, number), location,
                    Long.parseLong(payload.substring(time, text - 1)), payload.substring(text));
            }
        } else if (payload.startsWith("REQ,")) {
            Contact[] contacts = ContactManager.getInstance().getContacts();
            for (int i = 0; i < contacts.length; i++) {
                Contact contact = contacts[i];
                if (contact.msid != null && number.equals(contact.msid.id)) {
                    // Runs on the receiving thread, so an "ask first" dialog waits off the UI thread.
                    ModeFlag rule = PolicyStore.getInstance().getFlag(contact.key, true);
                    if (rule.allows(DemoMIDlet.display, contact.firstName + " " + contact.lastName
                        + " asks for your location: " + payload.substring(4), null)
                        && DemoMIDlet.currentLocation != null) {
                        sendLocation(contact.msid, DemoMIDlet.currentLocation, "", port, false);
                    }
                    return;
                }
            }
        }
    }
}
