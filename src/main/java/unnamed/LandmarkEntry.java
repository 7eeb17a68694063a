/*
 * A list row for a landmark: the pushpin icon, its name, and its description or else its address.
 * The landmark is the row's tag.
 */
package unnamed;

public final class LandmarkEntry extends TextCell {

    public LandmarkEntry(ServerEntry landmark) {
        super(DisplayHolder.pushpinIcon, landmark.name, landmark.description != null
                && landmark.description.length() > 0 ? landmark.description
                : landmark.config != null ? landmark.config.toString() : null, landmark);
    }
}
