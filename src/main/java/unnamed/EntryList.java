/*
 * Message holding an array of EmptyDataBlock entries. The byte constructor fills every slot with a
 * fresh block, while the no-argument one leaves entries null.
 */
package unnamed;

/**
 * Message holding a list of entries.
 *
 */
public final class EntryList
    extends EmptyMessage
{
    /** The entries */
    public EmptyDataBlock[] entries;
    
    
    public EntryList() {
        
    }
    
    /**
     * A negative count makes the array allocation throw NegativeArraySizeException.
     */
    public EntryList(byte count) {
        entries = new EmptyDataBlock[count];
        for (int i = 0; i < count; ++i) {
            entries[i] = new EmptyDataBlock();
        }
    }
}
