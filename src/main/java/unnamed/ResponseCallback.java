/*
 * How a task reports its outcome: onComplete with its result (null when a screen is simply
 * finished), onError with a message, or cancel when the user gave up.
 */
package unnamed;

public interface ResponseCallback {

    void onComplete(ChoiceHandler task, Object result);

    void onError(ChoiceHandler task, String message);

    void cancel();
}
