/*
 * Holds a 2D affine transform in fixed point, where 65536 stands for 1.0, and maps points, vectors
 * and rectangles through it. A point (x, y) goes to (scaleX*x + skewX*y + translateX, skewY*x +
 * scaleY*y + translateY), with each product taken through PathRenderer.mulFixed. compose and
 * composeReverse fold a second transform into this one in place, and invert builds a new one.
 * transformRect, transformLength and invert all reuse the single-point helpers, so a change to the
 * mapping in transformPoint has to be made in transformPointToShort and transformVector as well.
 */
package unnamed;

/**
 * Correspond à une transformation affine.
 */
public final class AffineTransform {
    /**
     * scaleX and skewX feed the new x, while skewY and scaleY feed the new y, as transformPoint
     * shows.
     */
    public int scaleX;
    public int skewY;
    public int skewX;
    public int scaleY;
    /**
     * reservedD, reservedC and reservedB are only zeroed by reset and carried over by copyFrom;
     * none of the arithmetic here reads them.
     */
    public int reservedD;
    public int reservedC;
    public int translateX;
    public int translateY;
    public int reservedB;


    /**
     * reset, compose, composeReverse and invert all set it to 1; only copyFrom can bring in
     * another value.
     */
    public byte type; // Le type de la transformation affine.

    public AffineTransform() {
        reset();
    }

    /**
     * Vous permet de construire une nouvelle transformation affine de l'ancienne.
     */
    public AffineTransform(AffineTransform src) {
        copyFrom(src);
    }

    private void reset() {
        this.type = 1;
        // Scales of 65536, meaning 1.0, with zero skew and translation make a new transform the
        // identity.
        this.scaleX = 65536;
        this.skewY = 0;
        this.skewX = 0;
        scaleY = 65536;
        translateX = 0;
        translateY = 0;
        reservedD = 0;
        reservedC = 0;
        reservedB = 0;
    }

    /**
     * Vous permet de composer deux transformations affines.
     */
    public final void compose(AffineTransform other) 
    {
        // After this call, this applies itself first and other second. Example: scaleX 2.0
        // composed with other.scaleX 3.0 and other.translateX 5.0 gives scaleX 6.0, and a
        // translateX of 1.0 becomes 1.0*3.0 + 5.0 = 8.0.
        int a, b, c, d, e, f;
        this.type = 1;
        a = PathRenderer.mulFixed(scaleX, other.scaleX);
        d = PathRenderer.mulFixed(scaleY, other.scaleY);
        e = PathRenderer.mulFixed(translateX, other.scaleX) + other.translateX;
        f = PathRenderer.mulFixed(translateY, other.scaleY) + other.translateY;

        // When all four skews are zero the cross terms would add nothing, so they are skipped and
        // b and c are simply 0.
        if ((skewY != 0) || (skewX != 0) || (other.skewY != 0) || (other.skewX != 0)) {
            a += PathRenderer.mulFixed(skewY, other.skewX);
            d += PathRenderer.mulFixed(skewX, other.skewY);
            b = PathRenderer.mulFixed(scaleX, other.skewY) +
                 PathRenderer.mulFixed(skewY, other.scaleY);
            c = PathRenderer.mulFixed(skewX, other.scaleX) +
                 PathRenderer.mulFixed(scaleY, other.skewX);
            e += PathRenderer.mulFixed(translateY, other.skewX);
            f += PathRenderer.mulFixed(translateX, other.skewY);
        } else {
            b = 0;
            c = 0;
        }

        // Every result goes into a local before any field is written, because the formulas still
        // read the old values; this also keeps the result right when other is this object.
        this.scaleX = a;
        skewY = b;
        skewX = c;
        scaleY = d;
        translateX = e;
        translateY = f;
    }

    private void copyFrom(AffineTransform trans) {
        this.type = trans.type;
        this.scaleX = trans.scaleX;
        this.skewY = trans.skewY;
        this.skewX = trans.skewX;
        scaleY = trans.scaleY;
        translateX = trans.translateX;
        translateY = trans.translateY;
        reservedD = trans.reservedD;
        reservedC = trans.reservedC;
        reservedB = trans.reservedB;
    }

    /**
     * Same arithmetic as compose with the roles swapped: src is applied first and this second, the
     * result is stored in this, and src is only read.
     */
    public final void composeReverse(AffineTransform src) {
        int a, b, c, d, e, f;
        this.type = 1;

        a = PathRenderer.mulFixed(src.scaleX, scaleX);
        d = PathRenderer.mulFixed(src.scaleY, scaleY);
        e = PathRenderer.mulFixed(src.translateX, scaleX) + translateX;
        f = PathRenderer.mulFixed(src.translateY, scaleY) + translateY;

        if ((src.skewY != 0) || (src.skewX != 0) || (skewY != 0) || (skewX != 0)) {
            a += PathRenderer.mulFixed(src.skewY, skewX);
            d += PathRenderer.mulFixed(src.skewX, skewY);
            b = PathRenderer.mulFixed(src.scaleX, skewY) +
                 PathRenderer.mulFixed(src.skewY, scaleY);
            c = PathRenderer.mulFixed(src.skewX, scaleX) +
                 PathRenderer.mulFixed(src.scaleY, skewX);
            e += PathRenderer.mulFixed(src.translateY, skewX);
            f += PathRenderer.mulFixed(src.translateX, skewY);
        } else {
            b = 0;
            c = 0;
        }

        this.scaleX = a;
        skewY = b;
        skewX = c;
        scaleY = d;
        translateX = e;
        translateY = f;
    }



    /**
     * Retourne la transformation affine inverse de sa transformation.
     * @return une transformation affine inverse.
     */
    public final AffineTransform invert() {
        // Only this object's type is changed here. The returned transform starts as the identity,
        // and that identity is what comes back when det is zero.
        type = 1;
        AffineTransform at = new AffineTransform();
        Point tempPoint = new Point();

        // Without skew the inverse works per axis: scaleX 2.0 with translateX 10.0 gives scaleX
        // 0.5 and translateX -(0.5*10.0) = -5.0.
        if ((skewY == 0) && (skewX == 0)) {
            at.scaleX = PathRenderer.divFixed(1 << 16, scaleX);
            at.scaleY = PathRenderer.divFixed(1 << 16, scaleY);
            at.translateX = -PathRenderer.mulFixed(at.scaleX, translateX);
            at.translateY = -PathRenderer.mulFixed(at.scaleY, translateY);

            return at;
        }

        int a = PathRenderer.divFixed(scaleX, 1 << 16);
        int b = PathRenderer.divFixed(skewY, 1 << 16);
        int c = PathRenderer.divFixed(skewX, 1 << 16);
        int d = PathRenderer.divFixed(scaleY, 1 << 16);
        int det = PathRenderer.mulFixed(a, d) - PathRenderer.mulFixed(b, c);

        if (det == 0) {
            return at;
        }

        // Each term is the matching cofactor over det: the two scales trade places and the two
        // skews change sign.
        at.scaleX = PathRenderer.divFixed(scaleY, det);
        at.skewY = -PathRenderer.divFixed(skewY, det);
        at.skewX = -PathRenderer.divFixed(skewX, det);
        at.scaleY = PathRenderer.divFixed(scaleX, det);

        tempPoint.x = translateX;
        tempPoint.y = translateY;

        // The inverse translation is minus the inverse matrix applied to the old translation;
        // transformVector leaves out at's still-zero offsets.
        at.transformVector(tempPoint);

        at.translateX = -tempPoint.x;
        at.translateY = -tempPoint.y;

        return at;
    }

    public final void transformPoint(Point pt) {
        int tx;
        int ty;

        tx = PathRenderer.mulFixed(scaleX, pt.x) + translateX;

        if (skewX != 0) {
            tx += PathRenderer.mulFixed(skewX, pt.y);
        }

        ty = PathRenderer.mulFixed(scaleY, pt.y) + translateY;

        if (skewY != 0) {
            ty += PathRenderer.mulFixed(skewY, pt.x);
        }

        pt.x = tx;
        pt.y = ty;
    }

	/**
	 * Uses the same mapping as transformPoint, but writes into dstPt and leaves pt unchanged.
	 */
	public final void transformPointToShort(Point pt, Point dstPt) 
    {
        int tx;
        int ty;

        // find the transformed co-ordinates.
        tx = PathRenderer.mulFixed(scaleX, pt.x) + translateX;

        if (skewX != 0) {
            tx += PathRenderer.mulFixed(skewX, pt.y);
        }

        ty = PathRenderer.mulFixed(scaleY, pt.y) + translateY;

        if (skewY != 0) {
            ty += PathRenderer.mulFixed(skewY, pt.x);
        }
		
        // round half away from zero and drop the 8 fractional bits (the shift floors, so a
        // negative value takes 127).
        if (tx < 0) {
        	tx += 127;
        } else {
        	tx += 128;
        }
        
       if (ty < 0) {
        	ty += 127;
        } else {
        	ty += 128;
        }
        
        dstPt.x = tx >> 8;
        dstPt.y = ty >> 8;
    }

    /**
     * Utilise la transformation pour retourner un Rect contenant les projection 
     * du rectangle en entrée transformé.
     *
     * @param rect rectangle to transform.
     * @return rectangle contenant les projection du rectangle en entrée transformé.
     */
    public final Rect transformRect(Rect rect) {
        Point tempPoint1 = new Point();
        Point tempPoint2 = new Point();
        Rect a = new Rect();

        // An empty input returns a new, untouched Rect and transforms nothing.
        if (rect.isEmpty()) {
            return a;
        }

        // transform the top left point.
        tempPoint1.x = rect.left;
        tempPoint1.y = rect.top;
        // tempPoint2 is overwritten by every call. tempPoint1 keeps its other coordinate between
        // steps, so the order top-left, top-right, bottom-right, bottom-left changes one
        // coordinate at a time.
        tempPoint2.x = 0;
        tempPoint2.y = 0;
        transformPointToShort(tempPoint1, tempPoint2);
        a.addPoint(tempPoint2);

        // transformer le point haut droite.
        tempPoint1.x = rect.right;
        transformPointToShort(tempPoint1, tempPoint2);
        a.addPoint(tempPoint2);

        // transformer le point bas droite.
        tempPoint1.y = rect.bottom;
        transformPointToShort(tempPoint1, tempPoint2);
        a.addPoint(tempPoint2);

        // transformer le point bas gauche.
        tempPoint1.x = rect.left;
        transformPointToShort(tempPoint1, tempPoint2);
        a.addPoint(tempPoint2);
        return a;
    }

    /**
     * Retourne le maximum des valeurs calculées pour les deux axes transformés.
     * @param cs longueur des axes.
     * @return le maximum.
     */
    public final int transformLength(int cs) {
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();

        // transformVector ignores translation, so p1 always stays (0, 0), and the result is the
        // larger fixedPow value of the transformed axes (cs, 0) and (0, cs).
        p1.y = 0;
        p1.x = 0;
        this.transformVector(p1);

        p2.x = cs;
        p2.y = 0;
        this.transformVector(p2);

        p3.x = 0;
        p3.y = cs;
        this.transformVector(p3);

        return PathRenderer.max(distance(p1, p2), distance(p1, p3));
    }

    /**
     * Like transformPoint but without translateX and translateY. invert and transformLength rely on
     * that omission.
     */
    private final void transformVector(Point vtx) {
        int tx;
        int ty;

        tx = PathRenderer.mulFixed(scaleX, vtx.x);

        if (skewX != 0) {
            tx += PathRenderer.mulFixed(skewX, vtx.y);
        }

        ty = PathRenderer.mulFixed(scaleY, vtx.y);

        if (skewY != 0) {
            ty += PathRenderer.mulFixed(skewY, vtx.x);
        }

        vtx.x = tx;
        vtx.y = ty;

    }

    /**
     * @return la valeur calculée à partir du vecteur (p2-p1).
     */
    private static int distance(Point p1, Point p2) {
        return PathRenderer.fixedPow(p2.x - p1.x, p2.y - p1.y);
    }
}
