/*
 * Base of the engine messages, such as the satellite list EntryList; it holds nothing itself.
 */
package unnamed;

public abstract class EmptyMessage {
}
