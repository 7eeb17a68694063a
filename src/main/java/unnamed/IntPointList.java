package unnamed;

/**
 * Class that stores points for a polyline.
 *
 */
public final class IntPointList {
	/** X coordinate list. */
    public int[] xs;
    /** Y coordinate list. */
    public int[] ys;
    /** List size. */
    public int size;
    /** Creates an empty list with the given capacity. */
    public IntPointList(int capacity) {
        this.xs = new int[capacity];
        this.ys = new int[capacity];
        this.size = 0;
    }
 
	/** Clear the list. */    
	public final void clear() {
        this.size = 0;
    }

	/** Creates a list with the given capacity holding the first size points of the given arrays. */    
    public IntPointList(int[] xs, int[] ys, int size, int capacity) {
        this.size = size;
        this.xs = new int[capacity];
        this.ys = new int[capacity];
        System.arraycopy(xs, 0, this.xs, 0, this.size);
        System.arraycopy(ys, 0, this.ys, 0, this.size);
    }
    
    /**
     * Appends a point to the list.
     *
     * @param x the x value
     * @param y the y value
     */
    public final void add(int x, int y) {
        this.ensureCapacity(1);
        this.xs[size] = x;
        this.ys[size] = y;
        ++size;
    }

    /** Close the polyline. */
    public final void closePath() {
        if (!isClosed() && size > 1) {
            add(xs[0], ys[0]);
        }
    }

	/** Returns true if the first and last points equal each other. */        
    public final boolean isClosed() {
        return size > 1 && xs[size - 1] == xs[0] && ys[size - 1] == ys[0];
    }
    
    
    // Makes sure that there is enough space in the list for additional elements,
    // expands the list if necessary.
    private void ensureCapacity(int addedElements) {
        if (size + addedElements > xs.length) {
            final int increase = FixedMath.roundUp(addedElements, 16);  // Increase the list uniformly.
            final int[] new_xs = new int[size + increase];
            System.arraycopy(xs, 0, new_xs, 0, size);
            xs = new_xs;

            final int[] new_ys = new int[size + increase];
            System.arraycopy(ys, 0, new_ys, 0, size);
            ys = new_ys;
        }
    }
}
