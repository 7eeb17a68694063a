/*
 * Stand-in for the WMA (JSR-120) type that SmsManager calls; no registry serves the WMA API. Only
 * the members SmsManager uses. Loaded from the emulator's classpath, not from the suite's JAR.
 */
package javax.wireless.messaging;

public interface Message {

    /** "sms://number[:port]": the sender of a received message, the addressee of one to send. */
    String getAddress();
}
