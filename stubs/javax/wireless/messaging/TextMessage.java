/*
 * Stand-in for the WMA (JSR-120) text message type that SmsManager calls (see Message).
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String text);
}
