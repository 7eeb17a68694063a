/*
 * Turns a path into edges and paints it into an int ARGB pixel array. It first fills the path with
 * the background paint and then strokes it with the foreground paint. setTarget must run before
 * render, because it supplies the pixel buffer and sizes the row buckets. render clips the source
 * rectangle and hands the points to PathStroker. renderEdges then sorts the emitted edges into row
 * buckets, keeps a sorted active list per row and pairs the edges by winding or parity. Pairs go
 * straight to fillBetween, or in subpixel mode four subrows of spans are gathered by coverSpan and
 * resolved by flushSpans; every write goes through blendRun.
 */
package unnamed;

public final class SpriteRasterizer
{ private static final int SUBPIXEL_SCALE = 0x40000;
            public int width;
            public int height;
            public int[] pixels;
            /**
             * Index into pixels of column 0 of the pixel row being written; blendRun adds its x
             * position to this, and renderEdges advances it by width once per finished pixel row.
             */
            public int rowOffset;
            static { int[] table = {0, 1, 12, 13, 255, 2, 3, 10, 11, 255,
                                    4, 5, 8, 9, 255, 1, 6, 7, 255,
                                    1, 4, 5, 8, 9, 255, 2, 10, 11, 255,
                                    2, 12, 13, 255, 3, 255, 3, 255,
                                    255, 21593, 20037 }; }
            private Point scratch = new Point();
            private PathStroker edgeBuilder = new PathStroker();
            /**
             * Per-row edge lists, indexed by start row minus workRect.top and chained through
             * bucketNext.
             */
            private Edge[] edgeBuckets;
            private int bucketCount;
            private int currentRow;
            /**
             * Edges crossing the current row, kept in ascending sortKey order; renderEdges grows
             * it by 256 when full and resetEdgePool shrinks it back to 512 after a pass.
             */
            private Edge[] activeEdges;
            private int activeCapacity;
            /**
             * Head of the subpixel coverage list for the pixel row being built; it is null after
             * each flush, so the next subrow starts a fresh list spanning workRect.
             */
            private Span spanHead;
            /**
             * Where coverSpan resumes its walk; it is reset to spanHead on every subrow, so calls
             * within one subrow must come in ascending start order.
             */
            private Span spanCursor;
            private Span[] spanPool;
            private int spanPoolSize;
            private int spanPoolUsed;
            public ValueSource background;
            public ValueSource foreground;
            public int[] dashArray;
            public int fillAlpha;
            public int strokeAlpha;
            public int globalAlpha;
            public Rect dstRect;
            private Rect workRect;
            public AffineTransform subpixelMatrix;
            public int mode;
            public int strokeOffset;
            public int capStyle;
            public int joinStyle;
            public int strokeWidth;
            public int dashPhase;
            public Rect srcRect;
            public boolean subpixel;
            public AffineTransform transfer;
            private ValueSource activePaint;
            private int activeColor;
            private GradientShader activeShader;
            private AffineTransform activeSampler;
            /**
             * Running state across one row's edges: a sum of windings under nonzero winding, or a
             * 0/1 toggle in mode 2.
             */
            private int parity;
            public int fillColor;
            public Rect bounds;
            
    public SpriteRasterizer()
    { edgeBuilder.resetState(); activePaint = null;
      
      activeCapacity = 512; activeEdges = new Edge[activeCapacity]; dstRect = new Rect();
      workRect = new Rect(); subpixelMatrix = new AffineTransform(); subpixelMatrix.scaleX = subpixelMatrix.scaleY = SUBPIXEL_SCALE;
      transfer = new AffineTransform(); srcRect = new Rect(); bounds = new Rect();
      // An opaque black background and the DEFAULT foreground mean render runs only the fill pass
      // until foreground is replaced.
      background = new ValueSource(0xff000000);
      
      foreground = ValueSource.DEFAULT;
      
      dashArray = null; fillAlpha = 255; strokeAlpha = globalAlpha = 255;
      initSpanPool();
    }
    
    public final void setTarget(int targetWidth, int targetHeight, int[] pixelBuffer)
    { width = targetWidth; height = targetHeight; pixels = pixelBuffer;
      // Sized at four times the height plus one, so subpixel passes fit; render indexes
      // edgeBuckets without a null check, so this must be called first.
      edgeBuckets = new Edge[4 * height + 1]; }
    
    /**
     * Writes fillColor over columns left to right - 1 and rows top to bottom - 1 without clipping,
     * so the rectangle must lie inside the target; an empty or inverted range writes nothing. For
     * example left 2, right 5, top 1, bottom 3 fills indexes width+2 to width+4 and 2*width+2 to
     * 2*width+4.
     */
    public final void fillRect(int left, int right, int top, int bottom)
    { if (pixels == null) return;
      int argb = fillColor; int w = right - left; int rows = bottom - top; int rowStart = top * width;
      int[] dest = pixels;
      while (rows-- > 0)
      { int i = left + rowStart;
        for (int x = w; x-- > 0; ) dest[i++] = argb;
        rowStart += width; } }
    
    private static final int[] startMasks = { 0x00ff, 0x007f, 0x003f, 0x001f, 0x000f, 0x0007,
                                              0x0003, 0x0001 };
    public static final int[] edgeMasks = { 0x0080, 0x00c0, 0x00e0, 0x00f0, 0x00f8, 0x00fc,
                                            0x00fe, 0x00ff };
    public static int defaultAlpha = 0xff;
    
    public final void render(int[] xCoords, int[] yCoords, byte[] segTypes, int pointCount)
    { if (globalAlpha == 0) return;
      if (pixels == null) return;
      if (!bounds.intersects(srcRect)) return;
      dstRect = srcRect.intersection(bounds);
      dstRect.left = PathRenderer.max(dstRect.left, 0);
      dstRect.right = PathRenderer.min(dstRect.right, width);
      dstRect.top = PathRenderer.max(dstRect.top, 0);
      dstRect.bottom = PathRenderer.min(dstRect.bottom, height);
      // In subpixel mode the clip is scaled by 4 on both axes, giving each pixel a 4x4 grid of
      // sample rows and columns, and this call uses a copy of transfer composed with subpixelMatrix;
      // transfer itself is restored at the end.
      AffineTransform userTransfer = transfer;
      if (subpixel)
      { workRect.left = dstRect.left << 2; workRect.right = dstRect.right << 2;
        workRect.top = dstRect.top << 2; workRect.bottom = dstRect.bottom << 2;
        transfer = new AffineTransform(transfer); transfer.compose(subpixelMatrix); }
      else
      { workRect.left = dstRect.left; workRect.right = dstRect.right;
        workRect.top = dstRect.top; workRect.bottom = dstRect.bottom; }
      
      // One more bucket than rows, matching the bucket index range 0 to bottom - top that
      // renderEdges uses.
      bucketCount = workRect.bottom - workRect.top + 1;
      edgeBuilder.fillEdges = null; edgeBuilder.strokeEdges = null;
      edgeBuilder.releaseEdges();
      // The path is handed over once and then emitted twice, as fill edges and as stroke edges,
      // and each pass is rendered and released before the next.
      edgeBuilder.strokePath(xCoords, yCoords, segTypes, pointCount, transfer);
      
    { int savedAlpha = globalAlpha; int savedMode = mode;
      // The fill pass scales globalAlpha by fillAlpha, so globalAlpha 255 with fillAlpha 128 gives
      // 128 for this pass; the saved value is restored right after it.
      if (background != ValueSource.DEFAULT && fillAlpha != 0)
      { setPaint(background); parity = 0;
        globalAlpha = globalAlpha * fillAlpha / 255;
        edgeBuilder.emitEdges(); renderEdges(edgeBuilder.fillEdges);
        resetEdgePool(); edgeBuilder.releaseEdges(); edgeBuilder.fillEdges = null; }
      globalAlpha = savedAlpha;
      // The stroke pass forces mode 1, so strokes are always filled by nonzero winding, and it
      // scales globalAlpha by strokeAlpha the same way; mode and globalAlpha are restored after it.
      if (foreground != ValueSource.DEFAULT && strokeAlpha != 0)
      { setStrokeOffset(edgeBuilder.offset, strokeOffset, transfer);
        edgeBuilder.capStyle = capStyle;
        edgeBuilder.joinStyle = joinStyle;
        // Width and dash data reach PathStroker shifted left by 8, and dash lengths and phase are
        // first passed through transfer.
        edgeBuilder.width = strokeWidth << 8;
        edgeBuilder.dashArray = scaledDashArray(); edgeBuilder.dashPhase = scaledDashPhase();
        mode = 1; setPaint(foreground); parity = 0;
        globalAlpha = globalAlpha * strokeAlpha / 255;
        edgeBuilder.generateStroke(); renderEdges(edgeBuilder.strokeEdges);
        resetEdgePool(); edgeBuilder.releaseEdges(); edgeBuilder.strokeEdges = null; }
      globalAlpha = savedAlpha; mode = savedMode; transfer = userTransfer; } }
    
    /**
     * Sets both coordinates of offset to value shifted left by 7 and passed through
     * tx.transformLength; a zero value leaves both at 0 without calling the transform.
     */
    public static final void setStrokeOffset(Point offset, int value, AffineTransform tx)
    { offset.y = 0; offset.x = 0; int scaled = value << 7;
      if (scaled == 0) return;
      scaled = tx.transformLength(scaled); offset.y = scaled; offset.x = scaled; }
    
    /**
     * A zero dashPhase stays 0; otherwise the shifted value goes through transfer.transformLength, and any
     * positive result below 65536 is raised to 65536, so a nonzero phase never becomes a tiny
     * positive value.
     */
    private final int scaledDashPhase()
    { int scale = dashPhase << 8;
      if (scale == 0) return scale;
      scale = transfer.transformLength(scale);
      if (scale > 0 && scale < 65536) scale = 65536;
      return scale; }
    
    /**
     * Returns a fresh copy, so the public dashArray is never altered. Each entry is shifted
     * left by 8, transformed when nonzero and raised to 65536 when positive but smaller; null
     * dashArray gives no dash array.
     */
    private final int[] scaledDashArray()
    { if (dashArray == null) return null;
      int dashCount = dashArray.length; int[] scaled = new int[dashCount];
      System.arraycopy(dashArray, 0, scaled, 0, dashCount);
      for (int i = 0; i < dashCount; i += 0x1)
      { int value = scaled[i] << 8;
        if (value != 0) value = transfer.transformLength(value);
        if (value > 0 && value < 65536) value = 65536;
        scaled[i] = value; }
      return scaled; }
    
    /**
     * While defaultAlpha is nonzero, as it is initially, every pass paints a fixed constant color
     * with no shader and ignores the paint's value and provider; otherwise a provider turns on
     * per-pixel sampling through its matrix.
     */
    private final void setPaint(ValueSource paint)
    { activePaint = paint;
      if (defaultAlpha != 0) { activeColor = -8684686; activeShader = null; }
      else { activeColor = activePaint.value; activeShader = activePaint.provider; }
      if (activeShader != null) activeSampler = activeShader.matrix; }
    
    // Resolves the 4x4 subpixel coverage collected in the span list into one pixel row.
    private final void flushSpans(int row)
    { int coverageBase = 0;
      // This marks that no partially covered pixel is pending; coverageBase is 0 whenever it
      // holds, so it is never flushed.
      int lastSubPixel = 0x08000000;
      Span span = spanHead;
      do
      { if (span.count > 0)
        { if (span.count == 4)
          { Span next;
            // A fully covered span absorbs following spans with a count of 4 or more, so a solid
            // interior becomes one long run.
            while ((next = span.next) != null && next.count >= 4)
            { span.end = next.end; span.next = next.next; } }
          int startPixel = span.start >> 0x2;
          int startRelative = span.start & 0x3;
          int endPixel = span.end >> 0x2;
          int endRelative = span.end & 0x3;
          // Each sample row per sample column weighs 0xff0000, so a pixel covered in all 16
          // samples totals 0xff00000, and shifting right by 20 gives 255. For example count 2 over
          // 3 columns gives 6 * 0xff0000, which shifts to 95.
          int sampleWeight = 0xff0000 * span.count;
          // A span starting and ending in one pixel adds its fraction to the pending pixel;
          // reaching a different pixel first flushes the pending one, since spans arrive left to
          // right.
          if (startPixel == endPixel)
          { if (lastSubPixel != startPixel)
            { if (coverageBase > 0)
              { blendRun(0xff & coverageBase >> 20,
                          lastSubPixel, lastSubPixel + 1, row);
                coverageBase = 0; } lastSubPixel = startPixel; }
            coverageBase += sampleWeight * (endRelative - startRelative); }
          else
          { if (startRelative > 0)
            { if (lastSubPixel != startPixel)
              { if (coverageBase > 0)
                { blendRun(0xff & coverageBase >> 20,
                            lastSubPixel, lastSubPixel + 1, row);
                  coverageBase = 0; } lastSubPixel = startPixel; }
              coverageBase += sampleWeight * (4 - startRelative); startPixel += 1; }
            if (startPixel < endPixel)
            { int fullWeight = span.count == 4 ? 255 : 0xff & sampleWeight >> 18;
              blendRun(fullWeight, startPixel, endPixel, row); }
            if (endRelative > 0)
            { if (lastSubPixel != endPixel)
              { if (coverageBase > 0)
                { blendRun(0xff & coverageBase >> 20,
                            lastSubPixel, lastSubPixel + 1, row);
                  coverageBase = 0; } lastSubPixel = endPixel; }
              coverageBase += sampleWeight * endRelative; } } }
        span = span.next; }
      while (span != null);
      // The list is dropped here; its nodes return to the pool through resetSpanPool, which
      // renderEdges calls right after this flush.
      spanHead = null;
      if (coverageBase > 0)
      { blendRun(0xff & coverageBase >> 20, lastSubPixel, lastSubPixel + 1, row); } }
    
    // Raises the coverage count of the spans between start and end, splitting spans at the borders.
    private final void coverSpan(int start, int end)
    { Span span;
      // Work happens only while the cursor span starts before end; spans ending before start are
      // skipped, and running off the list clears the cursor, so later calls in this subrow do
      // nothing.
      if ((span = spanCursor) != null && span.start < end)
      { while (span.end < start) if ((span = span.next) == null)
        { spanCursor = null; return; }
        // Splitting at start, and below at end, limits the count change to the covered columns.
        // For example a single span [0,40) covered from 8 to 20 becomes [0,8) count 0, [8,20)
        // count 1 and [20,40) count 0, with the cursor left on [20,40).
        if (span.start < start) span = splitSpan(span, start);
        while (span != null && span.start < end)
        { if (span.end > end) { spanCursor = splitSpan(span, end);
            span.count += 1; return; }
          span.count += 1; span = span.next; }
        spanCursor = span; } }
    
    /**
     * Cuts span at column at: the new node takes the upper part with the same count and link, and
     * the original keeps the range from its start to at.
     */
    private final Span splitSpan(Span span, int at)
    { Span added = allocSpan(); added.start = at; added.end = span.end;
      added.count = span.count; added.next = span.next;
      span.end = at; span.next = added; return added; }
    
    /**
     * Blends one color over columns startX to endX - 1 of the row at rowOffset, clipped to
     * dstRect. Intensity is scaled by globalAlpha and by the source alpha: 255 overwrites, 0
     * skips, and a pixel that is exactly 0 just takes the color with intensity as its alpha.
     */
    private final void blendRun(int intensity, int startX, int endX, int row)
    { if (startX < dstRect.left) startX = dstRect.left;
      if (endX > dstRect.right) endX = dstRect.right;
      if (globalAlpha != 255) intensity = intensity * globalAlpha / 255;
      int[] dest = pixels;
      int i = endX - startX; int offset = startX + rowOffset;
      if (activeShader == null)
      { int srcColor = activeColor;
        int sourceAlpha = 0xff & srcColor >>> 24;
        if (sourceAlpha != 255) intensity = intensity * sourceAlpha / 255;
        if (intensity == 255)
        { while (i-- > 0) dest[offset++] = srcColor;
          return; }
        if (intensity != 0)
        { while (i > 0)
          { int existing = dest[offset];
            if (existing == 0) dest[offset] = intensity << 24 | srcColor & 0x00ffffff;
            else
            { int dstR = existing >> 16 & 0x00ff;
              int dstG = existing >> 8 & 0x00ff;
              int dstB = existing & 0x00ff;
              // Each channel moves from the existing value toward the source by intensity / 256
              // with rounding, and the result is always opaque. For example existing red 0, source
              // red 200 and intensity 128 give (200 * 128 + 128) >> 8 = 100.
              int outR = dstR + (((0x00ff & srcColor >> 16) - dstR) * intensity + 128 >> 8);
              int outG = dstG + (((0x00ff & srcColor >> 8) - dstG) * intensity + 128 >> 8);
              int outB = dstB + (((0x00ff & srcColor) - dstB) * intensity + 128 >> 8);
              dest[offset] = 0xff000000 | (outR << 16) | (outG << 8) | outB; }
            i -= 1; offset += 1; } }
        return; }
      int baseIntensity = intensity;
      int j = 0;
      // With a shader, each pixel's column and row get 8 fractional bits and are mapped through
      // the shader matrix. The point is resolved to its own color and blended by the same rules as
      // the flat color.
      scratch.y = 0; scratch.x = 0;
      while (i > 0) { scratch.x = startX + j << 8; scratch.y = row << 8;
                      activeSampler.transformPoint(scratch);
                      int argb = activePaint.resolve(scratch.x, scratch.y);
                      int sourceAlpha = 0xff & argb >>> 24;
                      intensity = baseIntensity;
                      if (sourceAlpha != 255) intensity = intensity * sourceAlpha / 255;
                      if (intensity == 255) dest[offset] = argb;
                      else if (intensity != 0)
                      { int existing = dest[offset];
                        if (existing == 0) dest[offset] = intensity << 24 | argb & 0x00ffffff;
                        else
                        { int dstR = existing >> 16 & 0x00ff;
                          int dstG = existing >> 8 & 0x00ff;
                          int dstB = existing & 0x00ff;
                          int outR = dstR + (((0x00ff & argb >> 16) - dstR) * intensity + 128 >> 8);
                          int outG = dstG + (((0x00ff & argb >> 8) - dstG) * intensity + 128 >> 8);
                          int outB = dstB + (((0x00ff & argb) - dstB) * intensity + 128 >> 8);
                          dest[offset] = 0xff000000 | (outR << 16) | (outG << 8) | outB; } }
                      i -= 1; j += 1; offset += 1; } }
    
    private final void fillBetween(Edge left, Edge right, int row)
    { int lx = left.xFixed + 32768 >> 0xd; int rx = right.xFixed + 32768 >> 0xd;
      int lm = lx & 7; int rm = rx & 7;
      int first = left.sortKey; int last = right.sortKey;
      // Edges in different pixels get partial intensity at both end pixels and 255 in between;
      // edges in the same pixel fill that one pixel fully.
      if (last != first) { blendRun(startMasks[lm], first, first + 1, row);
                           if (last > first + 1) blendRun(0x00ff, first + 1, last, row);
                           blendRun(edgeMasks[rm], last, last + 1, row); }
      else blendRun(255, first, first + 1, row); }
    
    /**
     * Preallocates 512 reusable Span objects; allocSpan hands them out in order and resetSpanPool
     * frees them all at once.
     */
    private final void initSpanPool()
    { spanPoolSize = 512; spanPool = new Span[spanPoolSize];
      for (int i = 0; i < spanPoolSize; i += 0x1) spanPool[i] = new Span(); spanPoolUsed = 0; }
    
    /**
     * When every pooled span is in use, the pool grows by 128 fresh objects. A span handed out has
     * count 0 and no link, and the caller must set start and end.
     */
    private final Span allocSpan()
    { if (spanPoolUsed == spanPoolSize)
      { spanPoolSize += 128;
        Span[] newPool = new Span[spanPoolSize];
        System.arraycopy(spanPool, 0, newPool, 0, spanPoolUsed);
        spanPool = newPool;
        int i = spanPoolUsed;
        while (i < spanPoolSize) spanPool[i++] = new Span(); }
      Span span = spanPool[spanPoolUsed]; spanPoolUsed += 1;
      span.count = 0; span.next = null;
      return span; }
    
    private final void resetSpanPool()
    { if (spanPoolSize - 512 > 128)
      { spanPoolSize = 512;
        Span[] newPool = new Span[spanPoolSize];
        System.arraycopy(spanPool, 0, newPool, 0, spanPoolSize);
        spanPool = newPool; } spanPoolUsed = 0; }
    
    private final void resetEdgePool()
    { if (activeCapacity - 512 > 256) { activeCapacity = 512;
                                        activeEdges = new Edge[activeCapacity]; } }
    
    /**
     * Scan-converts the linked edge list one row of workRect at a time, and calls coverSpan or
     * fillBetween for every interval the fill rule marks as inside.
     */
    private final void renderEdges(Edge sortedEdges)
    { for (int i = bucketCount; --i >= 0; )
        if (edgeBuckets[i] != null) edgeBuckets[i] = null;
      
      int activeCount = 0;
      ValueSource lastPaint = null;
      Edge closer = null;
      // Edges outside workRect are skipped; those starting above it go into the first bucket, and
      // advanceTo moves them to that row.
      for (Edge e = sortedEdges; e != null; e = e.next)
      { if (e.yStart <= workRect.bottom && e.yEnd > workRect.top)
        { int bucket = e.yStart - workRect.top; if (bucket < 0) bucket = 0;
          e.bucketNext = edgeBuckets[bucket];
          edgeBuckets[bucket] = e; } }
      
      // Output starts at the clipped top row; in subpixel mode currentRow counts subrows, so this
      // offset advances only every fourth row.
      rowOffset = width * dstRect.top;
      for (currentRow = workRect.top; currentRow < workRect.bottom; currentRow = currentRow + 1)
      { Edge newEdge = edgeBuckets[currentRow - workRect.top];
        while (newEdge != null)
        { newEdge.advanceTo(currentRow);
          if (activeCount == activeCapacity)
          { activeCapacity += 256;
            Edge[] newEdges = new Edge[activeCapacity];
            System.arraycopy(activeEdges, 0, newEdges, 0, activeCount);
            activeEdges = newEdges; }
          
          int k;
          // New edges are inserted by shifting larger keys right, so the array stays sorted by
          // sortKey.
          for (k = activeCount; k != 0 && activeEdges[k - 1].sortKey >= newEdge.sortKey; --k) activeEdges[k] = activeEdges[k - 1];
          activeEdges[k] = newEdge; activeCount += 1;
          
          newEdge = newEdge.bucketNext; }
        
        // Advancing edges can change their order, so a bubble pass that stops early restores
        // sortKey order.
        int n = activeCount;
        while (--n >= 0) { int swapped = 0;
                           for (int k2 = 0; k2 < n; k2 += 0x1) if (activeEdges[k2].sortKey > activeEdges[k2 + 1].sortKey)
                           { Edge tmp = activeEdges[k2];
                             activeEdges[k2] = activeEdges[k2 + 1];
                             activeEdges[k2 + 1] = tmp;
                             swapped = 1; } if (swapped == 0) break; }
        // Each subrow starts its walk at the list head, which is created over workRect.left to
        // right on a pixel row's first subrow.
        if (subpixel)  { if (spanHead == null)
                         { spanHead = allocSpan();
                           spanHead.start = workRect.left; spanHead.end = workRect.right; }
                         spanCursor = spanHead; }
        // group packs the edges that stay active at the front of the array while the loop reads
        // ahead of it.
        int group = 0;
        for (int j = 0; j < activeCount; j += 0x1)
        { Edge e = activeEdges[j];
          // mode 2 fills by even-odd parity, every other mode by non-zero winding
          if (mode == 2) { if (parity != 0)
                           { parity = 0;
                             // Under even-odd, an edge that returns parity to 0 closes the
                             // interval opened by the previous edge, and the interval from closer
                             // to this edge is filled.
                             if (activePaint == lastPaint) { if (subpixel) coverSpan(closer.sortKey, e.sortKey);
                                                             else fillBetween(closer, e, currentRow);
                                                             lastPaint = null; closer = e; } }
                           else       { parity = 1; if (lastPaint == null) { lastPaint = activePaint; closer = e; } } }
          else if (parity == 0) { parity = parity + e.winding;
                                  if (lastPaint == null) { lastPaint = activePaint; closer = e; } }
          else    { parity = parity + e.winding;
                    if (parity == 0 && activePaint == lastPaint) { if (subpixel) coverSpan(closer.sortKey, e.sortKey);
                                                                   else fillBetween(closer, e, currentRow); lastPaint = null;
                                                                   closer = e; } }
          // An edge is kept only while yEnd lies beyond the next row, and it is advanced before
          // being kept.
          if (e.yEnd > currentRow + 1) { e.advance(); activeEdges[group] = e; group += 1; } }
        activeCount = group;
        // A pixel row is finished after its fourth subrow, where currentRow & 3 is 3, and is
        // written at row currentRow >> 2.
        if (subpixel) { if ((currentRow & 3) == 3) { flushSpans(currentRow >> 2);
                                                     resetSpanPool(); rowOffset += width; } }
        else rowOffset += width; } } }
