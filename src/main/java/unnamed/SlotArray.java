/*
 * Fixed table of ten satellite slots, all null until they are filled.
 */
package unnamed;











public final class SlotArray {
    public SatelliteSlot[] slots;

    public SlotArray() {
        slots = new SatelliteSlot[10];
    }
}
