/*
 * A contact's MSID: its kind (level, 0 for a phone number) and the number itself (id).
 */
package unnamed;

public class Option {

    public int level;

    public String id;

    public Option(int level, String id) {
        this.level = level;
        this.id = id;
    }
}
