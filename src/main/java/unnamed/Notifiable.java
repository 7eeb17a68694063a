/*
 * Something shown on screen that is told when the data it shows has changed.
 */
package unnamed;

public interface Notifiable {

    public void onUpdate();
}
