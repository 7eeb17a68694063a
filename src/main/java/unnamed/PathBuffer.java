/*
 * Records a drawing path as three parallel arrays with one entry per point: x, y, and a type code
 * in types (1 move, 2 line, 4 for each of a curve's three points, 5 close). current counts the
 * used entries. append grows all three arrays together by buffer_increment, trim shrinks them to
 * current, and getBounds reads the coordinates back.
 */
package unnamed;



public final class PathBuffer {

    public int[] xpoints;
    public int[] ypoints;
    /**
     * Type code per entry, at the same index as xpoints and ypoints. Its length also serves as the
     * capacity check for all three arrays.
     */
    public byte[] types;


    public int current;

    protected static final int buffer_increment = 16;


    public PathBuffer(
        int size
    ) {
        xpoints = new int[size];
        ypoints = new int[size];
        types = new byte[size];

        current = 0;
    }


    public final void trim() {
        // Trims only when more than 16 slots are spare. For example, length 40 with current 20
        // leaves 20 spare and shrinks to 20, while current 30 leaves only 10 spare and returns
        // unchanged. After a trim the next append grows the arrays again.
        if (types.length - current <= buffer_increment) {
            return;
        }
        // An empty path is left alone rather than trimmed to zero-length arrays.
        if (current == 0) {
            return;
        }

        int[] tmpxpoints = new int[current];
        int[] tmpypoints = new int[current];
        byte[] tmptypes = new byte[current];

        System.arraycopy(xpoints, 0, tmpxpoints, 0, current);
        System.arraycopy(ypoints, 0, tmpypoints, 0, current);
        System.arraycopy(types, 0, tmptypes, 0, current);

        xpoints = tmpxpoints;
        ypoints = tmpypoints;
        types = tmptypes;
    }


    public final void lineTo(
        int x,
        int y
    ) {
        append(x, y, (byte) 2);
    }


    public final void moveTo(
        int x,
        int y
    ) {
        append(x, y, (byte) 1);
    }


    /**
     * A close directly after another close is dropped. The close entry stores 0,0 as its
     * coordinates.
     */
    public final void close() {
        if (current > 0) {
            if (types[current - 1]
                == 5
            ) {
                return;
            }
        }
        append(0, 0, (byte) 5);
    }


    public final void curveTo(
        int x1,
        int y1,
        int x2,
        int y2,
        int x3,
        int y3
    ) {
        // A curve takes three consecutive entries, all tagged 4: two control points and then the
        // end point.
        append(x1, y1, (byte) 4);
        append(x2, y2, (byte) 4);
        append(x3, y3, (byte) 4);
    }


    /**
     * Close entries (type 5) are skipped so their 0,0 does not stretch the box. With no counted
     * entries the result keeps the starting MAX_VALUE and MIN_VALUE extremes, which gives an
     * inverted box.
     */
    public final Rect getBounds() {
        int lowerLeftX = Integer.MAX_VALUE;
        int upperRightX = Integer.MIN_VALUE;
        int lowerLeftY = Integer.MAX_VALUE;
        int upperRightY = Integer.MIN_VALUE;
        for (int i=0; i < current; i++) {

            switch (types[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    if (xpoints[i] < lowerLeftX) {
                        lowerLeftX = xpoints[i];
                    }
                    if (xpoints[i] > upperRightX) {
                        upperRightX = xpoints[i];
                    }
                    if (ypoints[i] < lowerLeftY) {
                        lowerLeftY = ypoints[i];
                    }
                    if (ypoints[i] > upperRightY) {
                        upperRightY = ypoints[i];
                    }
                    break;
            }
        }
        return new Rect(lowerLeftX,
                        lowerLeftY,
                        upperRightX,
                        upperRightY);
    }




    private void append(
        int x,
        int y,
        byte type
    ) {
        // Growth happens while one slot is still free, so at most length - 1 entries are used
        // before the arrays expand. For example, size 4 holds 3 entries, and the fourth append
        // first grows the arrays to 20. A size of 0 grows on the first append.
        if (current >= types.length - 1) {
            int[] tmpxpoints = new int[types.length + buffer_increment];
            int[] tmpypoints = new int[types.length + buffer_increment];
            byte[] tmptypes = new byte[types.length + buffer_increment];

            System.arraycopy(xpoints, 0, tmpxpoints, 0, current);
            System.arraycopy(ypoints, 0, tmpypoints, 0, current);
            System.arraycopy(types, 0, tmptypes, 0, current);

            xpoints = tmpxpoints;
            ypoints = tmpypoints;
            types = tmptypes;
        }

        xpoints[current] = x;
        ypoints[current] = y;
        types[current] = type;
        current++;
    }
}
