/*
 * The task a provider runs for a request (ServiceRequest.start and execute): run does the work,
 * showing a screen of its own if it has one, and reports the outcome to its ResponseCallback.
 */
package unnamed;

public interface ChoiceHandler {

    void run();
}
