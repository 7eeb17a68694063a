/*
 * Exercises BoxViewport, a rectangle built from two ConnectionContext corners read as latitude and
 * longitude, through construction, the isInside point test, move, setLevel and moveCenterTo. Every
 * check builds a fresh box, mostly spanning 0..10 on both axes, applies one operation and reads
 * getCorners(), where index 0 is the lower corner and index 1 the upper one. The error checks also
 * require that a rejected operation leaves both corners unchanged. No state is shared between
 * checks, so setUp and tearDown do nothing.
 */
package test293classes;

import unnamed.ConnectionContext;
import unnamed.MapException;
import unnamed.BoxViewport;
import unnamed.Test;
import unnamed.TestCase;
import unnamed.TestInvoker;
import unnamed.TestSuite;

/**
 * Corner values are compared with exact ==, so any change to BoxViewport's arithmetic that adds
 * rounding error will fail these tests even when the result is close.
 */
public class TestRectangleGeographicArea extends TestCase {

    public TestRectangleGeographicArea() { }

    public TestRectangleGeographicArea(String name, TestInvoker method) {
        super(name, method);
    }

    /**
     * Registers five tests by name. Each anonymous invoker casts the TestCase back to this class
     * to call its method, so a new test method needs its own block here.
     */
    public Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestRectangleGeographicArea(
            "testConstructor",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestRectangleGeographicArea)tc).testConstructor();
                }
            }
        ));
        suite.addTest(new TestRectangleGeographicArea(
            "testContainsCoordinates",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestRectangleGeographicArea)tc).testContainsCoordinates();
                }
            }
        ));
        suite.addTest(new TestRectangleGeographicArea(
            "testPan",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestRectangleGeographicArea)tc).testPan();
                }
            }
        ));
        suite.addTest(new TestRectangleGeographicArea(
            "testRescale",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestRectangleGeographicArea)tc).testRescale();
                }
            }
        ));
        suite.addTest(new TestRectangleGeographicArea(
            "testCenterOn",
            new TestInvoker() {
                public final void run(TestCase tc) {
                    ((TestRectangleGeographicArea)tc).testCenterOn();
                }
            }
        ));
        return suite;
    }

    public void tearDown() { }

    public void setUp() { }

    /**
     * Requires that the corners come back ordered whatever the argument order, and that
     * getDirection() reports 0 after each construction.
     */
    public void testConstructor() {
        // Test constructor
        // Normal invocation
        try {
            // Create an area from its lower and higher corners
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);
            // The same two corners are passed again below in reverse order, and getCorners() must
            // still return (0,0) at index 0 and (10,10) at index 1.
            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);

            // Make sure that the corners went through fine
            assertTrue("Got wrong coords back.",
                        rArea.getCorners()[0].latitude == 0.0
                        && rArea.getCorners()[0].longitude == 0.0
                        && rArea.getCorners()[1].latitude == 10.0
                        && rArea.getCorners()[1].longitude == 10.0);

            // Make sure that the direction is the default one
            assertTrue("Got wrong direction back.",
                        BoxViewport.getDirection()
                            == 0.0f);


            // Create an area with the corners given in reverse order
            rArea = new BoxViewport(higherCtx, lowerCtx);

            // Make sure that the corners went through fine
            assertTrue("Got wrong coords back.",
                        rArea.getCorners()[0].latitude == 0.0
                        && rArea.getCorners()[0].longitude == 0.0
                        && rArea.getCorners()[1].latitude == 10.0
                        && rArea.getCorners()[1].longitude == 10.0);

            // Make sure that the direction is the default one
            assertTrue("Got wrong direction back.",
                        BoxViewport.getDirection()
                            == 0.0f);

           // Create an area whose corners have equal lon
            lowerCtx = new ConnectionContext(0.0, 0.0, 0.0f);
            // Equal longitudes give a box with zero width. The constructor must accept it without
            // throwing and keep both corners as given.
            higherCtx = new ConnectionContext(10.0, 0.0, 0.0f);

            rArea = new BoxViewport(lowerCtx, higherCtx);

            assertTrue("Got wrong coords back.",
                        rArea.getCorners()[0].latitude == 0.0
                        && rArea.getCorners()[0].longitude == 0.0
                        && rArea.getCorners()[1].latitude == 10.0
                        && rArea.getCorners()[1].longitude == 0.0);

            // Make sure that the direction is the default one
            assertTrue("Got wrong direction back.",
                        BoxViewport.getDirection()
                            == 0.0f);

        } catch (Exception e) {
            // Any exception from construction, including for the zero-width box, fails the whole
            // test.
            fail("Should not get Exception." + e);
        }
    }

    /**
     * Boundaries are inclusive. A point on the lower edge, (0,5), and the lower vertex itself,
     * (0,0), both count as inside, while (10,10.1) does not.
     */
    public void testContainsCoordinates() {
        // Test ContainsCoords
        // Normal invocation, coordinates found
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);
            // A point strictly between the corners, (5,5), must be inside.
            ConnectionContext middleCtx = new ConnectionContext(5, 5, 0);
            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            assertTrue("Should contain given coords.",
                        rArea.isInside(middleCtx));
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation, coordinates found
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);
            // Latitude 0 lies on the box's lower edge, so this passes only if that bound is
            // inclusive.
            ConnectionContext middleCtx = new ConnectionContext(0, 5, 0);
            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            assertTrue("Should contain given coords.",
                        rArea.isInside(middleCtx));
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation, vertex given
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);
            ConnectionContext middleCtx = new ConnectionContext(0, 0, 0);
            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            assertTrue("Should contain given coords.",
                        rArea.isInside(middleCtx));
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation, should not contain coordinates
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);
            // Latitude 10 is on the upper edge, but longitude 10.1 exceeds the upper bound by 0.1,
            // so the point must be outside.
            ConnectionContext middleCtx = new ConnectionContext(10, 10.1, 0);
            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            assertTrue("Should NOT contain given coords.",
                        !rArea.isInside(middleCtx));
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }
    }

    /**
     * move(direction, amount) shifts the whole box, and the assertions imply a shift of amount
     * percent of its span: 100 moves a 10-wide box by 10, 200 by 20 and 60 by 6. They also fix the
     * direction codes: 1 raises latitude, 2 lowers it, 8 raises longitude, 4 lowers it, and 6
     * lowers both.
     */
    public void testPan() {
        // Test Pan
        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // Direction 4 with 100 takes the upper corner's longitude from 10 to 0 and leaves its
            // latitude at 10.
            rArea.move(4, 100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 10.0
                        && coords[1].longitude == 0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            rArea.move(8, 100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 10.0
                        && coords[1].longitude == 20.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            rArea.move(1, 100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 20.0
                        && coords[1].longitude == 10.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            rArea.move(2, 100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 0
                        && coords[1].longitude == 10.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // Direction 6 moves diagonally: both coordinates of the upper corner drop from 10 to
            // 0.
            rArea.move(6, 100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 0
                        && coords[1].longitude == 0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // Doubling the amount doubles the shift: 200 percent of the 10-degree span is 20, so
            // the upper corner lands at (-10,-10).
            rArea.move(6, 200);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == -10.0
                        && coords[1].longitude == -10.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // A partial amount: 60 percent of 10 is 6, so the upper corner moves from (10,10) to
            // (4,4).
            rArea.move(6, 60);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 4.0
                        && coords[1].longitude == 4.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Error invocation
        // Invalid pan amount
        BoxViewport rArea = null;
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            rArea = new BoxViewport(lowerCtx, higherCtx);
            // An amount of 0 must raise IllegalArgumentException; the fail call on the next line
            // is reached only if it does not.
            rArea.move(6, 0);
            fail("Should get Exception.");
        } catch (IllegalArgumentException e) {
            // Reading the corners inside the catch shows the failed move left the box at (0,0) to
            // (10,10).
            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Area was not intact.",
                        coords[0].latitude == 0
                        && coords[0].longitude == 0
                        && coords[1].latitude == 10.0
                        && coords[1].longitude == 10.0);
        } catch (Exception e) {
            fail("wrong exception");
        }

        // Error invocation
        // Invalid direction
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            rArea = new BoxViewport(lowerCtx, higherCtx);
            // Direction 3 is not one of the codes exercised above. It must neither throw nor move
            // the box.
            rArea.move(3, 85);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Area was not intact.",
                        coords[0].latitude == 0
                        && coords[0].longitude == 0
                        && coords[1].latitude == 10.0
                        && coords[1].longitude == 10.0);
        } catch (Exception e) {
            fail("should not get exception");
        }

        // Error invocation
        try {
            // This box already touches latitude -90 and longitude -180. Moving it with direction 2
            // by 85 percent of its 90-degree latitude span would put the lower edge at -166.5, and
            // the test expects MapException with both corners unchanged.
            ConnectionContext lowerCtx = new ConnectionContext(-90, -180, 0);
            ConnectionContext higherCtx = new ConnectionContext(0, 0, 0);

            // Panning past the edge of the map must leave the area intact.
            rArea = new BoxViewport(lowerCtx, higherCtx);
            rArea.move(2, 85);
            fail("should not get exception");
        } catch (MapException e) {
            ConnectionContext[] coords = rArea.getCorners();

            assertTrue("Top right corner not correct after panning.",
                        coords[1].latitude == 0
                        && coords[1].longitude == 0);
            assertTrue("bottom left corner not correct after panning.",
                        coords[0].latitude == -90
                        && coords[0].longitude == -180);
        } catch (Exception e) {
            fail("wrong exception");
        }
    }

    /**
     * setLevel(level) rescales the box about its centre, and the assertions imply each half-span
     * is multiplied by level percent. A level of 100 therefore leaves the corners exactly as
     * built.
     */
    public void testRescale() {
        // Test Rescale
        // Normal invokation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            rArea.setLevel(100);

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after rescaling.",
                        coords[1].latitude == 10.0
                        && coords[1].longitude == 10.0);
            assertTrue("bottom left corner not correct after rescaling.",
                        coords[0].latitude == 0
                        && coords[0].longitude == 0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invokation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // Level 10 keeps one tenth of each half-span: centre 5 plus or minus 0.5 gives
            // 4.5..5.5 on both axes.
            rArea.setLevel(10);

            ConnectionContext[] coords = rArea.getCorners();

            assertTrue("Top right corner not correct after rescaling.",
                        coords[1].latitude == 5.5
                        && coords[1].longitude == 5.5);
            assertTrue("bottom left corner not correct after rescaling.",
                        coords[0].latitude == 4.5
                        && coords[0].longitude == 4.5);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Normal invocation (rescale larger)
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            // Level 200 doubles each half-span from 5 to 10, so the corners become -5 and 15
            // around centre 5.
            rArea.setLevel(200);

            ConnectionContext[] coords = rArea.getCorners();

            assertTrue("Top right corner not correct after rescaling.",
                        coords[1].latitude == 15.0
                        && coords[1].longitude == 15.0);
            assertTrue("bottom left corner not correct after rescaling.",
                        coords[0].latitude == -5.0
                        && coords[0].longitude == -5.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Error Invokation
        BoxViewport rArea = null;
        try {
            ConnectionContext lowerCtx =
                                new ConnectionContext(-90, -180, 0);
                            ConnectionContext higherCtx =
                                new ConnectionContext(0, 0, 0);

            // Rescaling this box to 200 would grow it about centre (-45,-90) to latitudes -135..45
            // and longitudes -270..90. The test expects MapException, and both corners must stay
            // as constructed.
            rArea = new BoxViewport(lowerCtx, higherCtx);

            // Rescaling past the edge of the map must leave the area intact.
            rArea.setLevel(200);
            fail("Should get ServiceException.");
        } catch (MapException e) {
            ConnectionContext[] coords = rArea.getCorners();

            assertTrue("Top right corner not correct after rescaling.",
                        coords[1].latitude == 0
                        && coords[1].longitude == 0);
            assertTrue("bottom left corner not correct after rescaling.",
                        coords[0].latitude == -90
                        && coords[0].longitude == -180);
        } catch (Exception e) {
            fail("Wrong Exception.");
        }
    }

    /**
     * moveCenterTo keeps the box's size and places its centre on the given point. Centring the
     * 10-by-10 box on (0,0) gives corners (-5,-5) and (5,5).
     */
    public void testCenterOn() {
        // Test CenterOn
        // Normal invocation
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
            ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

            BoxViewport rArea =
                new BoxViewport(lowerCtx, higherCtx);
            rArea.moveCenterTo(new ConnectionContext(0, 0, 0));

            ConnectionContext[] coords = rArea.getCorners();
            assertTrue("Top right corner not correct after rescaling.",
                        coords[1].latitude == 5.0
                        && coords[1].longitude == 5.0);
            assertTrue("bottom left corner not correct after rescaling.",
                        coords[0].latitude == -5.0
                        && coords[0].longitude == -5.0);
        } catch (Exception e) {
            fail("Should not get Exception." + e);
        }

        // Error invocation
        // position outside display area
        try {
            ConnectionContext lowerCtx = new ConnectionContext(0, 0, 0);
                        ConnectionContext higherCtx = new ConnectionContext(10, 10, 0);

                        BoxViewport rArea =
                                new BoxViewport(lowerCtx, higherCtx);
            // With the 10-degree span kept, a centre at latitude 89 would put the box between
            // latitudes 84 and 94; the test expects MapException here.
            rArea.moveCenterTo(new ConnectionContext(89, 0, 0));

            fail("Should get exception.");
        } catch (MapException e) {
            // Good
        } catch (Exception e) {
            fail("Wrong Exception." + e);
        }
    }
}
