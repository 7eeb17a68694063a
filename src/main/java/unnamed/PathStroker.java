/*
 * Turns a path of move, line, curve and close segments into rasteriser edge records: fill edges
 * for the shape itself, and stroke edges for a widened outline. strokePath maps each point through
 * a PathConsumer, flattens curves into straight pieces, and stores the device-space subpaths in
 * outline. emitEdges turns outline into fillEdges. generateStroke optionally dashes outline,
 * builds caps, joins and segment polygons in strokeSegments, and turns them into strokeEdges. Edge
 * records come from a reusable pool; resetState must run first, and releaseEdges hands the pool
 * back between uses.
 */
package unnamed;

public final class PathStroker {

    /**
     * Per-axis distance from the centre line to each side of the stroke: x scales horizontal
     * offsets and y vertical ones, and buildPenPolygon rounds the larger one to the round pen's
     * radius.
     */
    public FixedPoint offset;
    /**
     * Scratch points reused on every call: pointA holds an untransformed input point, and the
     * others receive transformed points.
     */
    private FixedPoint pointA;
    private FixedPoint pointB;
    private FixedPoint pointC;
    private FixedPoint pointD;
    private FixedPoint pointE;

    /**
     * Receives the points of the subpath being built and every flattened curve, since all
     * subdivideCurve overloads append here; offsetSegment later replaces its arrays with a working
     * copy of one subpath.
     */
    private Polyline penPath;
    /**
     * Holds one dash or gap piece at a time while dashSegment walks a subpath.
     */
    private Polyline scratchPath;
    /**
     * roundPen keeps the flattened circle from buildPenPolygon; penPoints is the buffer
     * transformPen rewrites for each stamp.
     */
    private Polyline roundPen;
    private Polyline penPoints;

    /**
     * Device-space subpaths written by strokePath, then read by emitEdges and generateStroke.
     */
    public PolyPathSet outline;
    /**
     * Polygons for segment bodies, join wedges and pen disks, whose point pairs become
     * strokeEdges.
     */
    private PolyPathSet strokeSegments;
    private PolyPathSet dashedOutline;
    /**
     * Points at outline, or at dashedOutline once dashing has run.
     */
    private PolyPathSet sourcePath;

    public int width;
    /**
     * capStyle 2 stamps the round pen at open ends and 3 extends them by the offset; any other
     * value adds nothing. joinStyle 1 mitres, 2 stamps the pen, and any other value gives a flat
     * wedge.
     */
    public int capStyle;
    public int joinStyle;
    /**
     * Recomputed from width by generateStroke, so a value set beforehand does not survive a
     * stroke.
     */
    public int miterLimit;

    /**
     * Seven slots: a segment quad with its first corner repeated (five points), or that quad with
     * a two-point join wedge spliced in.
     */
    private int[] penXs;
    private int[] penYs;
    private int[] edgeXs;
    private int[] edgeYs;

    /**
     * Singly linked lists through EdgeRecord.next, newest edge first.
     */
    public EdgeRecord fillEdges;
    public EdgeRecord strokeEdges;

    /**
     * Alternating on and off lengths, starting with on; used only when hasDash accepts it.
     */
    public int[] dashArray;

    /**
     * edgePoolCount records of edgePool are in use; allocEdge grows the array and releaseEdges
     * rewinds the count.
     */
    public int edgePoolCount;
    public int edgePoolCapacity;
    public EdgeRecord[] edgePool;
    /**
     * Distance into the dash pattern at which each subpath starts.
     */
    public int dashPhase;

    static {
        int[] table = {21593, 0, 20037};
    }

    /**
     * Allocates every buffer and a fresh edge pool; call this before any other method, because the
     * other methods assume these fields are non-null.
     */
    public final void resetState() {
        penPath = new Polyline(128);
        scratchPath = new Polyline(16);
        outline = new PolyPathSet();
        strokeSegments = new PolyPathSet();
        dashedOutline = new PolyPathSet();
        sourcePath = null;

        offset = new FixedPoint();
        pointA = new FixedPoint(0, 0);
        pointB = new FixedPoint(0, 0);
        pointC = new FixedPoint(0, 0);
        pointD = new FixedPoint(0, 0);
        pointE = new FixedPoint(0, 0);

        penXs = new int[7];
        penYs = new int[7];
        edgeXs = new int[2];
        edgeYs = new int[2];

        initEdgePool();
    }

    /**
     * Coordinates and types share one index, so a curve's control and end points occupy type slots
     * of their own that are skipped. A curve reads its start from the slot before it, so one can't
     * appear at index 0. consumer.transform maps pointA into its second argument.
     */
    public final void strokePath(int[] xCoords, int[] yCoords, byte[] pathTypes, int numTypes, PathConsumer consumer) {
        Polyline current = null;

        pointA.y = pointA.x = 0;
        pointB.y = pointB.x = 0;
        pointC.y = pointC.x = 0;
        pointE.y = pointE.x = 0;

        // Each call replaces the previous outline.
        outline.clear();

        // Segment types and coordinates share one index
        int pi = 0;
        while (pi < numTypes) {
            switch (pathTypes[pi]) {
                case 1: // move to
                    // A move-to ends the previous subpath, which is kept only if isValidPath
                    // accepts it, so a lone move-to point is dropped.
                    if (isValidPath(current)) {
                        outline.add(current.xs, current.ys, current.size);
                    }
                    penPath.clear();
                    current = penPath;
                    pointA.x = xCoords[pi];
                    pointA.y = yCoords[pi];
                    consumer.transform(pointA, pointB);
                    current.add(pointB.x, pointB.y);
                    pi++;
                    break;

                case 2: // line to
                    // A line-to with no open subpath, for instance after a close, starts a new one
                    // at this point.
                    if (current == null) {
                        penPath.clear();
                        current = penPath;
                    }
                    pointA.x = xCoords[pi];
                    pointA.y = yCoords[pi];
                    consumer.transform(pointA, pointB);
                    current.add(pointB.x, pointB.y);
                    pi++;
                    break;

                case 3: // quadratic curve starting at the previous point
                    if (current == null) {
                        penPath.clear();
                        current = penPath;
                    }
                    pointA.x = xCoords[pi - 1];
                    pointA.y = yCoords[pi - 1];
                    consumer.transform(pointA, pointB);
                    pointA.x = xCoords[pi];
                    pointA.y = yCoords[pi];
                    consumer.transform(pointA, pointC);
                    pointA.x = xCoords[pi + 1];
                    pointA.y = yCoords[pi + 1];
                    consumer.transform(pointA, pointE);
                    // Shifting by 8 gives the subdivision 8 fractional bits. It appends to
                    // penPath, which is the current polyline here, and adds the start point again;
                    // offsetSegment drops the duplicate, and addEdge skips it because its y does
                    // not change.
                    subdivideCurve(pointB.x << 8, pointB.y << 8, pointC.x << 8, pointC.y << 8, pointE.x << 8, pointE.y << 8);
                    // Skips the control slot along with the end slot.
                    pi += 2;
                    break;

                case 4: // cubic curve starting at the previous point
                    if (current == null) {
                        penPath.clear();
                        current = penPath;
                    }
                    pointA.x = xCoords[pi - 1];
                    pointA.y = yCoords[pi - 1];
                    consumer.transform(pointA, pointB);
                    pointA.x = xCoords[pi];
                    pointA.y = yCoords[pi];
                    consumer.transform(pointA, pointC);
                    pointA.x = xCoords[pi + 1];
                    pointA.y = yCoords[pi + 1];
                    consumer.transform(pointA, pointD);
                    pointA.x = xCoords[pi + 2];
                    pointA.y = yCoords[pi + 2];
                    consumer.transform(pointA, pointE);
                    subdivideCurve(pointB.x << 8, pointB.y << 8, pointC.x << 8, pointC.y << 8, pointD.x << 8, pointD.y << 8, pointE.x << 8, pointE.y << 8);
                    pi += 3;
                    break;

                case 5: // close
                    if (current != null) {
                        current.closePath();
                    }
                    if (isValidPath(current)) {
                        outline.add(current.xs, current.ys, current.size);
                    }
                    // Clearing current makes the next segment begin a new subpath rather than
                    // extend the closed one.
                    current = null;
                    pi++;
                    break;

                // Unknown types consume a single slot.
                default:
                    pi++;
                    break;
            }
        }

        // A final subpath without a close is still kept.
        if (isValidPath(current)) {
            outline.add(current.xs, current.ys, current.size);
        }
    }

    /**
     * For every subpath, adds one fill edge per consecutive point pair. An open subpath also gets
     * an edge from its last point back to its first, so fills always enclose an area.
     */
    public final void emitEdges() {
        for (int si = 0; si < outline.pathCount; si++) {
            final int startIdx = outline.starts[si];
            final int endIdx = startIdx + outline.lengths[si];

            for (int ei = startIdx; ei < endIdx - 1; ei++) {
                addEdge(outline.xs[ei], outline.ys[ei], outline.xs[ei + 1], outline.ys[ei + 1], false);
            }
            if (!outline.isClosed(si)) {
                addEdge(outline.xs[endIdx - 1], outline.ys[endIdx - 1], outline.xs[startIdx], outline.ys[startIdx], false);
            }
        }
    }

    public final void generateStroke() {
        // Nothing is stroked when both offsets are below 65536; for example, an offset of (32768,
        // 32768) yields no stroke edges.
        if (offset.x < 65536 && offset.y < 65536) {
            return;
        }

        sourcePath = outline;

        // Values are 16.16 fixed point; clamp to at least 1.0
        if (width <= 65536) {
            width = 65536;
            miterLimit = 65536;
        } else {
            // Taking 16.16 values, width 131072 (2.0) gives 131072 / 4.0 = 0.5, minus 1.0, so the
            // limit is -0.5: a mitre is kept while the dot product of the two directions is at
            // least -0.5. A width at or under 1.0 sets the limit to 1.0, which a real turn never
            // reaches.
            miterLimit = FixedMath.div(131072, FixedMath.mul(width, width)) - 65536;
        }

        // The pen is built only for round caps or joins, and those are the only paths that call
        // transformPen.
        if (capStyle == 2 || joinStyle == 2) {
            buildPenPolygon();
        }

        // Dash pieces replace the source subpaths, so the offsetting below strokes each dash as
        // its own open subpath.
        if (hasDash()) {
            dashedOutline.clear();
            int count = sourcePath.pathCount;

            strokeSegments.clear();
            for (int s = 0; s < count; s++) {
                dashSegment(s);
            }
            sourcePath = dashedOutline;
        }

        int count = sourcePath.pathCount;
        strokeSegments.clear();
        for (int s = 0; s < count; s++) {
            offsetSegment(s);
        }

        // Quads and wedges repeat their first point at the end, so consecutive pairs already close
        // them and no wrap-around edge is added here.
        for (int si = 0; si < strokeSegments.pathCount; si++) {
            final int startIdx = strokeSegments.starts[si];
            final int endIdx = startIdx + strokeSegments.lengths[si];
            for (int ei = startIdx; ei < endIdx - 1; ei++) {
                addEdge(strokeSegments.xs[ei], strokeSegments.ys[ei], strokeSegments.xs[ei + 1], strokeSegments.ys[ei + 1], true);
            }
        }
    }

    /**
     * True only when no entry is negative and the sum is positive; {0, 0} or {4, -1} disable
     * dashing.
     */
    private boolean hasDash() {
        int total = 0;

        if (dashArray != null) {
            for (int i = 0; i < dashArray.length; i++) {
                if (dashArray[i] < 0) {
                    return false;
                }
                total += dashArray[i];
            }

            if (total > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs at least two points, and a closed subpath needs three; a closed two-point subpath is
     * rejected.
     */
    private static boolean isValidPath(Polyline path) {
        return (path != null && path.size >= 2 && (!path.isClosed() || path.size >= 3));
    }

    /**
     * Splits one subpath of sourcePath into dash pieces and adds only the on pieces to
     * dashedOutline. Lengths are measured on the coordinates shifted left by 16, in the units that
     * dashArray and dashPhase share.
     */
    private void dashSegment(int si) {
        int off = sourcePath.lengths[si];
        Polyline seg = new Polyline(0);
        int idx = 0;
        int count = dashArray.length;
        boolean on = true;

        // Room for one point more than the subpath holds.
        seg.xs = new int[off + 1];
        seg.ys = new int[off + 1];

        System.arraycopy(sourcePath.xs, sourcePath.starts[si], seg.xs, 0, off);
        System.arraycopy(sourcePath.ys, sourcePath.starts[si], seg.ys, 0, off);
        seg.size = off;

        // Advance through the dash pattern up to the dash phase
        int skip = 0;
        // Example: with dashArray {10, 5} and dashPhase 12, the first entry is skipped (skip 10,
        // off state), 10+5 exceeds 12, and off becomes 3, so the subpath opens with 3 units of
        // gap.
        while (skip != dashPhase && skip + dashArray[idx] <= dashPhase) {
            skip += dashArray[idx];
            if (++idx == count) {
                idx = 0;
            }
            on = !on;
        }

        off = skip + dashArray[idx] - dashPhase;

        if (seg.size > 1) {
            int px = seg.xs[0], nx;
            int py = seg.ys[0], ny;

            // Each pass of this loop yields one dash or gap piece, starting at the current point
            // (px, py).
            for (int vi = 1; vi < seg.size; ) {
                scratchPath.clear();
                scratchPath.add(px, py);

                // Consumes whole edges while they fit in the remaining length; otherwise it cuts
                // the edge at fraction off/length, stays on that edge, and lets the next piece
                // start from the cut point.
                while (off > 0 && vi < seg.size) {
                    nx = seg.xs[vi];
                    ny = seg.ys[vi];

                    int dx = nx - px;
                    int dy = ny - py;
                    int length = FixedMath.length(dx << 16, dy << 16);

                    // A zero-length edge is treated as length 2 so the division below never
                    // divides by zero.
                    if (length == 0) {
                        length = 2;
                    }

                    if (length <= off) {
                        px = nx;
                        py = ny;
                        scratchPath.add(px, py);
                        off -= length;
                        vi++;
                    } else {
                        int ratio = FixedMath.div(off, length);
                        px += FixedMath.toInt(FixedMath.mul(dx << 16, ratio));
                        py += FixedMath.toInt(FixedMath.mul(dy << 16, ratio));
                        scratchPath.add(px, py);
                        off = 0;
                    }
                }

                // A dash of a single point gets a short piece along the path direction
                if (capStyle != 2 && scratchPath.size == 1) {
                    int tx, ty;

                    // The step aims at the next vertex, or back at the previous distinct vertex
                    // when the dash ends at the last one.
                    if (vi < seg.size) {
                        tx = seg.xs[vi];
                        ty = seg.ys[vi];
                    } else {
                        tx = seg.xs[vi - 1];
                        ty = seg.ys[vi - 1];
                        if (px == tx && py == ty && vi > 1) {
                            tx = seg.xs[vi - 2];
                            ty = seg.ys[vi - 2];
                        }
                    }

                    int dx = tx - px;
                    int dy = ty - py;

                    if (dx != 0 || dy != 0) {
                        // Dividing by the larger of |dx| and |dy| makes the step size independent
                        // of how far away the target vertex is.
                        int dist = FixedMath.max(FixedMath.abs(dx), FixedMath.abs(dy));
                        nx = px + FixedMath.toInt(FixedMath.div(dx << 13, dist));
                        ny = py + FixedMath.toInt(FixedMath.div(dy << 13, dist));
                        scratchPath.add(nx, ny);
                    }
                }

                // Gap pieces are built anyway, because their length still has to be consumed.
                if (on) {
                    dashedOutline.add(scratchPath.xs, scratchPath.ys, scratchPath.size);
                }

                if (++idx == count) {
                    idx = 0;
                }

                off = dashArray[idx];
                on = !on;
            }
        } else {
            // A subpath of one point is kept whole when the phase lands in an on entry.
            if (on) {
                dashedOutline.add(seg.xs, seg.ys, seg.size);
            }
        }
    }

    /**
     * Builds the stroke polygons for one subpath: a quad per edge, caps at open ends, and join
     * shapes at turns. Every polygon is added to strokeSegments.
     */
    private void offsetSegment(int si) {
        boolean hasJoin = false;

        int off = sourcePath.lengths[si];

        // The extra slot receives the wrapped second point of a closed subpath.
        penPath.xs = new int[off + 1];
        penPath.ys = new int[off + 1];
        int[] xs = penPath.xs;
        int[] ys = penPath.ys;

        System.arraycopy(sourcePath.xs, sourcePath.starts[si], xs, 0, off);
        System.arraycopy(sourcePath.ys, sourcePath.starts[si], ys, 0, off);

        // Drop consecutive duplicate points
        int widx = 0;

        // Example: (0,0),(0,0),(5,0) compacts to (0,0),(5,0), with widx ending at 1.
        for (int ridx = 1; ridx < off; ridx++) {
            if (xs[widx] != xs[ridx] || ys[widx] != ys[ridx]) {
                if (ridx != ++widx) {
                    xs[widx] = xs[ridx];
                    ys[widx] = ys[ridx];
                }
            }
        }

        int ecnt = widx;
        // A closed path wraps around to its second point
        if (widx > 0 && xs[widx] == xs[0] && ys[widx] == ys[0]) {
            // A subpath whose last point equals its first gets a join at the start instead of
            // caps.
            hasJoin = true;
            xs[widx + 1] = xs[1];
            ys[widx + 1] = ys[1];
        }

        // ecnt is now the number of distinct points.
        if (++ecnt == 0) {
            return;
        }

        // A single point draws only a round-pen disk, and only with round caps.
        if (ecnt == 1) {
            if (capStyle == 2) {
                transformPen(xs[0], ys[0]);
                strokeSegments.add(penPoints.xs, penPoints.ys, penPoints.size);
            }
            return;
        }

        int px1 = xs[0];
        int py1 = ys[0];
        int px2 = xs[1];
        int py2 = ys[1];
        int dx = px2 - px1;
        int dy = py2 - py1;

        int len = FixedMath.length(dx << 16, dy << 16);

        if (len == 0) {
            len = 2;
        }

        // A unit direction for the current edge; xo and yo turn it 90 degrees and scale it by the
        // per-axis offsets.
        int nx = FixedMath.div(dx << 16, len);
        int ny = FixedMath.div(dy << 16, len);
        int xo = FixedMath.toInt(FixedMath.mul(offset.x, ny));
        int yo = FixedMath.toInt(FixedMath.mul(offset.y, nx));

        // Caps at the start are only for open subpaths: either the pen disk, or moving the start
        // back by the offset along the direction.
        if (!hasJoin) {
            switch (capStyle) {
                case 2:
                    transformPen(px1, py1);
                    strokeSegments.add(penPoints.xs, penPoints.ys, penPoints.size);
                    break;
                case 3:
                    px1 -= FixedMath.toInt(FixedMath.mul(offset.x, nx));
                    py1 -= FixedMath.toInt(FixedMath.mul(offset.y, ny));
                    break;
            }
        }

        // Each pass builds the quad from p1 to p2, then looks ahead to p3 for the join.
        for (int i = 1; i < ecnt; i++) {
            boolean atEndPoint = (i == ecnt - 1);

            if (atEndPoint && !hasJoin) {
                switch (capStyle) {
                    case 2:
                        transformPen(px2, py2);
                        strokeSegments.add(penPoints.xs, penPoints.ys, penPoints.size);
                        break;
                    case 3:
                        px2 += FixedMath.toInt(FixedMath.mul(offset.x, nx));
                        py2 += FixedMath.toInt(FixedMath.mul(offset.y, ny));
                        break;
                }
            }

            // Inner edges start one direction step earlier, so each quad overlaps the previous
            // one.
            if (i > 1 && i < ecnt - 1) {
                px1 -= FixedMath.toInt(FixedMath.mul(65536, nx));
                py1 -= FixedMath.toInt(FixedMath.mul(65536, ny));
            }

            // Corners run p1-side, p2-side, p2 opposite side, p1 opposite side, then back to the
            // first corner.
            penXs[0] = penXs[4] = (px1 - xo);
            penYs[0] = penYs[4] = (py1 + yo);
            penXs[1] = (px2 - xo);
            penYs[1] = (py2 + yo);
            penXs[2] = (px2 + xo);
            penYs[2] = (py2 - yo);
            penXs[3] = (px1 + xo);
            penYs[3] = (py1 - yo);

            int edgeCount = 5;
            // The lookahead runs at every point except the last point of an open subpath; for a
            // closed one, the wrapped point supplies p3.
            if (!atEndPoint || hasJoin) {
                int px3 = xs[i + 1];
                int py3 = ys[i + 1];
                dx = px3 - px2;
                dy = py3 - py2;

                len = FixedMath.length(dx << 16, dy << 16);

                if (len == 0) {
                    len = 2;
                }

                int n2x = FixedMath.div(dx << 16, len);
                int n2y = FixedMath.div(dy << 16, len);
                int xo2 = FixedMath.toInt(FixedMath.mul(offset.x, n2y));
                int yo2 = FixedMath.toInt(FixedMath.mul(offset.y, n2x));

                // Joins are added only when the direction actually changes.
                if (n2x != nx || n2y != ny) {
                    // The cross product's sign picks the side the join wedge is built on, using
                    // the next edge's offset corner and the shared point p2.
                    int determinant = (FixedMath.mul(n2y, nx) - FixedMath.mul(n2x, ny));
                    switch (joinStyle) {
                        case 1:
                            // A dot product of the two unit directions below miterLimit means the
                            // turn is too sharp, and control falls through to the flat wedge.
                            if ((FixedMath.mul(n2x, nx) + FixedMath.mul(n2y, ny)) >= miterLimit) {
                                // Zero sums are replaced by 2 so the division below never divides
                                // by zero.
                                int denom1 = n2x + nx;
                                if (denom1 == 0) {
                                    denom1 = 2;
                                }
                                int denom2 = n2y + ny;
                                if (denom2 == 0) {
                                    denom2 = 2;
                                }
                                int num;
                                int denom;

                                if (determinant < 0) {
                                    edgeXs[0] = px2 - xo2;
                                    edgeYs[0] = py2 + yo2;
                                    edgeXs[1] = px2;
                                    edgeYs[1] = py2;

                                    // Divides by whichever sum is larger in magnitude, so a
                                    // near-zero denominator is avoided.
                                    if (FixedMath.abs(denom1) >= FixedMath.abs(denom2)) {
                                        num = (edgeXs[0] - penXs[1] << 16);
                                        denom = denom1;
                                    } else {
                                        num = (edgeYs[0] - penYs[1] << 16);
                                        denom = denom2;
                                    }

                                    // Slides the quad's outer corner along the current direction
                                    // by this ratio toward the next edge's offset line.
                                    int ratio = FixedMath.div(num, denom);
                                    penXs[1] += FixedMath.toInt(FixedMath.mul(ratio, nx));
                                    penYs[1] += FixedMath.toInt(FixedMath.mul(ratio, ny));
                                } else {
                                    edgeXs[0] = px2;
                                    edgeYs[0] = py2;
                                    edgeXs[1] = px2 + xo2;
                                    edgeYs[1] = py2 - yo2;

                                    if (FixedMath.abs(denom1) >= FixedMath.abs(denom2)) {
                                        num = (edgeXs[1] - penXs[2] << 16);
                                        denom = denom1;
                                    } else {
                                        num = (edgeYs[1] - penYs[2] << 16);
                                        denom = denom2;
                                    }

                                    int ratio = FixedMath.div(num, denom);
                                    penXs[2] += FixedMath.toInt(FixedMath.mul(ratio, nx));
                                    penYs[2] += FixedMath.toInt(FixedMath.mul(ratio, ny));
                                }
                                break;
                            }
                            // falls through to the plain corner when past the limit
                        default:
                            // Flat wedge: the shared point p2 and the next edge's offset corner on
                            // the chosen side.
                            if (determinant < 0) {
                                edgeXs[0] = px2 - xo2;
                                edgeYs[0] = py2 + yo2;
                                edgeXs[1] = px2;
                                edgeYs[1] = py2;
                            } else {
                                edgeXs[0] = px2;
                                edgeYs[0] = py2;
                                edgeXs[1] = px2 + xo2;
                                edgeYs[1] = py2 - yo2;
                            }
                            break;
                        // A round join stamps the pen at p2; the quad stays at five points.
                        case 2:
                            transformPen(px2, py2);
                            strokeSegments.add(penPoints.xs, penPoints.ys, penPoints.size);
                            break;
                    }

                    // The wedge points are spliced between the quad's p2 corners, and the first
                    // corner is repeated in slot 6 to close the seven-point polygon.
                    if (joinStyle != 2) {
                        edgeCount = 7;

                        penXs[5] = penXs[3];
                        penYs[5] = penYs[3];
                        penXs[6] = penXs[4];
                        penYs[6] = penYs[4];
                        penXs[4] = penXs[2];
                        penYs[4] = penYs[2];
                        penXs[2] = edgeXs[0];
                        penYs[2] = edgeYs[0];
                        penXs[3] = edgeXs[1];
                        penYs[3] = edgeYs[1];
                    }
                }

                // The next edge's values become the current ones, so its start reuses p2 and its
                // direction.
                px1 = px2;
                py1 = py2;
                px2 = px3;
                py2 = py3;
                nx = n2x;
                ny = n2y;
                xo = xo2;
                yo = yo2;
            }

            strokeSegments.add(penXs, penYs, edgeCount);
        }
    }

    /**
     * Flattens a circle of radius r, centred on the origin, into roundPen. It reuses penPath and
     * subdivideCurve, so it must run before offsetSegment takes penPath over.
     */
    private void buildPenPolygon() {
        Polyline current = null;

        // Rounds each offset to the nearest integer and takes the larger; for example, an x offset
        // of 163840 gives (163840+32768)>>16 = 3.
        int radius = FixedMath.max((offset.x + 32768) >> 16, (offset.y + 32768) >> 16);
        PointSequence pathShape = FixedMath.ellipse(0 - radius, 0 - radius, radius << 1, radius << 1);

        pointB.y = pointB.x = 0;

        int n = pathShape.count;
        int pi = 0;
        while (pi < n) {
            switch (pathShape.types[pi]) {
                case 1:
                    penPath.clear();
                    current = penPath;
                    pointB.x = pathShape.xs[pi];
                    pointB.y = pathShape.ys[pi];
                    current.add(pointB.x, pointB.y);
                    pi++;
                    break;
                case 2:
                    pointB.x = pathShape.xs[pi];
                    pointB.y = pathShape.ys[pi];
                    current.add(pointB.x, pointB.y);
                    pi++;
                    break;
                case 4:
                    subdivideCurve(pathShape.xs[pi - 1] << 8, pathShape.ys[pi - 1] << 8, pathShape.xs[pi] << 8, pathShape.ys[pi] << 8, pathShape.xs[pi + 1] << 8, pathShape.ys[pi + 1] << 8, pathShape.xs[pi + 2] << 8, pathShape.ys[pi + 2] << 8);
                    pi += 3;
                    break;
                case 5:
                    current.closePath();
                    pi++;
                    break;
                default:
                    pi++;
                    break;
            }
        }

        current.closePath();

        // penPoints gets the same size, so transformPen can fill it without growing it.
        roundPen = new Polyline(penPath.xs, penPath.ys, penPath.size, penPath.size);
        penPoints = new Polyline(penPath.size);
    }

    // Copies the round pen in reverse order, moved to (xc, yc)
    private Polyline transformPen(int xc, int yc) {
        // Writes into the shared penPoints buffer, so each result must be added to strokeSegments
        // before the next call.
        penPoints.size = roundPen.size;

        int px = 0;
        int limit = penPoints.size - 1;
        for (int i = 0; i < penPoints.size; i++, limit--) {
            penPoints.xs[px] = roundPen.xs[limit] + xc;
            penPoints.ys[px++] = roundPen.ys[limit] + yc;
        }

        return penPoints;
    }

    /**
     * Picks the recursion depth for a quadratic curve given in 8-bit subpixel units. Example: a
     * deviation of 4096 gives i = 1024>>8 = 4; shifting by 2 twice reaches 0, so lev is 3.
     */
    private void subdivideCurve(int ax, int ay, int bx, int by, int cx, int cy) {
        int offset = (ax + cx - bx) << 1;
        if (offset < 0) {
            offset = -offset;
        }
        int offsetY = (ay + cy - by) << 1;
        if (offsetY < 0) {
            offsetY = -offsetY;
        }
        if (offset < offsetY) {
            offset = offsetY;
        }

        // Subdivision depth grows with the control point deviation
        int lev = 1;
        int i = offset / 4 >> 8;

        while (i > 0) {
            i >>= 2;
            lev++;
        }

        subdivideCurve(ax, ay, bx, by, cx, cy, lev);
    }

    private void subdivideCurve(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        int offset1 = (ax + cx - bx) << 1;
        if (offset1 < 0) {
            offset1 = -offset1;
        }
        int offset1Y = (ay + cy - by) << 1;
        if (offset1Y < 0) {
            offset1Y = -offset1Y;
        }
        if (offset1 < offset1Y) {
            offset1 = offset1Y;
        }

        int offset2 = (dx + bx - cx) << 1;
        if (offset2 < 0) {
            offset2 = -offset2;
        }
        int offset2Y = (dy + by - cy) << 1;
        if (offset2Y < 0) {
            offset2Y = -offset2Y;
        }
        if (offset2 < offset2Y) {
            offset2 = offset2Y;
        }

        if (offset1 < offset2) {
            offset1 = offset2;
        }

        // As for quadratics, but uses the larger deviation of both control points and scales it by
        // 3/4 first.
        int i = (3 * offset1 / 4) >> 8;
        int lev = 1;

        while (i > 0) {
            i >>= 2;
            lev++;
        }

        subdivideCurve(ax, ay, bx, by, cx, cy, dx, dy, lev);
    }

    /**
     * Recursive midpoint split of a quadratic, appending chords to penPath. y is rounded to whole
     * units and x is truncated.
     */
    private void subdivideCurve(int ax, int ay, int bx, int by, int cx, int cy, int level) {
        int pointY1 = (ay + 128) / 256;
        int pointY2 = (cy + 128) / 256;
        int yOffset = (pointY2 - pointY1);

        // At depth 1 the chord is emitted as it is.
        if (level == 1) {
            penPath.add(ax >> 8, pointY1);
            penPath.add(cx >> 8, pointY2);
            return;
        }

        boolean fixX = false;

        // When the curve spans at most 8 whole units in y, it ends here unless its x span exceeds
        // 8 units; a chord with no y change is dropped, since it would yield no edge.
        if (FixedMath.abs(yOffset) <= 8) {
            fixX = (FixedMath.abs(ax - cx) > 8 << 8);
            if (!fixX) {
                if (yOffset != 0) {
                    penPath.add(ax >> 8, pointY1);
                    penPath.add(cx >> 8, pointY2);
                }
                return;
            }
        }

        int px = cx;
        int py = cy;

        // Halves the control legs; m is the point on the curve at t = 1/2.
        cx = (bx + cx) / 2;
        cy = (by + cy) / 2;
        bx = (ax + bx) / 2;
        by = (ay + by) / 2;

        int mx = (cx + bx) / 2;
        int my = (cy + by) / 2;

        // A flat but wide curve recurses only into halves that change y, and emits a single chord
        // if neither half does.
        if (fixX) {
            int firstOffset = (my + 128) / 256 - (ay + 128) / 256;
            if (firstOffset != 0) {
                subdivideCurve(ax, ay, bx, by, mx, my, level - 1);
            }

            int secondOffset = py - my;
            if (secondOffset != 0) {
                subdivideCurve(mx, my, cx, cy, px, py, level - 1);
            }

            if (firstOffset == 0 && secondOffset == 0) {
                penPath.add(ax >> 8, pointY1);
                penPath.add(px >> 8, pointY2);
            }
        } else {
            subdivideCurve(ax, ay, bx, by, mx, my, level - 1);
            subdivideCurve(mx, my, cx, cy, px, py, level - 1);
        }
    }

    /**
     * The cubic counterpart, using the same stopping rules with three levels of midpoints.
     */
    private void subdivideCurve(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy, int level) {
        int pointY1 = (ay + 128) / 256;
        int pointY2 = (dy + 128) / 256;

        int yOffset = pointY2 - pointY1;

        if (level == 1) {
            penPath.add(ax >> 8, pointY1);
            penPath.add(dx >> 8, pointY2);
            return;
        }

        boolean fixX = false;

        if (FixedMath.abs(yOffset) <= 8) {
            fixX = (FixedMath.abs(ax - dx) > 8 << 8);
            if (!fixX) {
                if (yOffset != 0) {
                    penPath.add(ax >> 8, pointY1);
                    penPath.add(dx >> 8, pointY2);
                }
                return;
            }
        }

        int px = dx;
        int py = dy;

        int bcx = (bx + cx) / 2;
        int bcy = (by + cy) / 2;
        int cdx = (cx + px) / 2;
        int cdy = (cy + py) / 2;
        int abx = (ax + bx) / 2;
        int aby = (ay + by) / 2;

        int abcx = (abx + bcx) / 2;
        int abcy = (aby + bcy) / 2;
        int bcdx = (bcx + cdx) / 2;
        int bcdy = (bcy + cdy) / 2;

        int mx = (abcx + bcdx) / 2;
        int my = (abcy + bcdy) / 2;

        if (fixX) {
            int firstOffset = (my + 128) / 256 - (ay + 128) / 256;
            if (firstOffset != 0) {
                subdivideCurve(ax, ay, abx, aby, abcx, abcy, mx, my, level - 1);
            }

            int secondOffset = py - my;
            if (secondOffset != 0) {
                subdivideCurve(mx, my, bcdx, bcdy, cdx, cdy, px, py, level - 1);
            }

            if (firstOffset == 0 && secondOffset == 0) {
                penPath.add(ax >> 8, pointY1);
                penPath.add(px >> 8, pointY2);
            }
        } else {
            subdivideCurve(ax, ay, abx, aby, abcx, abcy, mx, my, level - 1);
            subdivideCurve(mx, my, bcdx, bcdy, cdx, cdy, px, py, level - 1);
        }
    }

    /**
     * Horizontal edges are dropped. Every other edge is stored top to bottom, with direction +1
     * when it originally ran toward larger y and -1 otherwise, then pushed onto the front of its
     * list.
     */
    private void addEdge(int x1, int y1, int x2, int y2, boolean stroke) {
        if (y1 == y2) {
            return;
        }

        EdgeRecord e = allocEdge();
        int dir;

        if (y1 <= y2) {
            e.x1 = x1;
            e.y1 = y1;
            e.x2 = x2;
            e.y2 = y2;
            dir = 1;
        } else {
            e.x1 = x2;
            e.y1 = y2;
            e.x2 = x1;
            e.y2 = y1;
            dir = -1;
        }

        e.direction = dir;

        if (stroke) {
            e.next = strokeEdges;
            strokeEdges = e;
        } else {
            e.next = fillEdges;
            fillEdges = e;
        }
    }

    /**
     * Preallocates 512 records, so most paths allocate no edges at all.
     */
    private void initEdgePool() {
        edgePoolCapacity = 512;
        edgePool = new EdgeRecord[edgePoolCapacity];
        for (int i = 0; i < edgePoolCapacity; i++) {
            edgePool[i] = new EdgeRecord();
        }
        edgePoolCount = 0;
    }

    /**
     * When the pool is full it grows by 128 fresh records, keeping the ones already handed out;
     * each record returned has direction reset to 1.
     */
    private EdgeRecord allocEdge() {
        if (edgePoolCount == edgePoolCapacity) {
            edgePoolCapacity += 128;
            EdgeRecord[] newPool = new EdgeRecord[edgePoolCapacity];
            System.arraycopy(edgePool, 0, newPool, 0, edgePoolCount);
            edgePool = newPool;
            for (int i = edgePoolCount; i < edgePoolCapacity; i++) {
                edgePool[i] = new EdgeRecord();
            }
        }

        EdgeRecord edge = edgePool[edgePoolCount++];
        edge.direction = 1;
        return edge;
    }

    /**
     * The pool shrinks back to 512 only when it holds more than 128 extra records: 768 shrinks,
     * 640 does not. Clearing the count makes every record reusable, so edges from earlier calls
     * get overwritten.
     */
    public final void releaseEdges() {
        if (edgePoolCapacity - 512 > 128) {
            edgePoolCapacity = 512;
            EdgeRecord[] newPool = new EdgeRecord[edgePoolCapacity];
            System.arraycopy(edgePool, 0, newPool, 0, edgePoolCapacity);
            edgePool = newPool;
        }
        edgePoolCount = 0;
    }

}
