package pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeometryTest {

    private static void assertPoint(float x, float y, FloatPoint point) {
        assertEquals(x, point.getX(), 1e-5);
        assertEquals(y, point.getY(), 1e-5);
    }

    @Test
    public void bezierCurveElevatesQuadraticsAndFlattensIntoFourPieces() {
        BezierCurve curve = new BezierCurve(new FloatPoint(0, 0), new FloatPoint(3, 3), new FloatPoint(6, 0));
        // The single control point becomes two, each two thirds of the way from an end.
        assertPoint(2, 2, curve.getControl1());
        assertPoint(4, 2, curve.getControl2());

        UpPair[] pieces = curve.toSegments();
        assertEquals(4, pieces.length);
        // The second piece ends on the curve at t = 0.5, the last one at the curve's end.
        assertPoint(3, 1.5f, pieces[1].getSecondary());
        assertPoint(6, 0, pieces[3].getSecondary());
        // Each piece's control is the midpoint of its two cubic controls: the first quarter is
        // (0,0) (0.5,0.5) (1,0.875) (1.5,1.125), so that is (0.75, 0.6875).
        assertPoint(0.75f, 0.6875f, pieces[0].getPrimary());
    }

    @Test
    public void transformInsetsEachEdgeByAFractionOfTheSize() {
        Transform inset = new Transform();
        inset.setYAxis(FixedPoint.fromValue(0.1));
        inset.setZAxis(FixedPoint.fromValue(0.2));
        inset.setOffset(FixedPoint.fromValue(0.25));
        inset.setXAxis(FixedPoint.fromValue(0.5));
        Rectangle2 result = inset.transform(new Rectangle2(0, 0, 100, 40));
        assertEquals(10, result.getLeft(), 1e-4);
        assertEquals(80, result.getRight(), 1e-4);
        assertEquals(10, result.getTop(), 1e-4);
        assertEquals(20, result.getBottom(), 1e-4);

        // Negative fractions move the edges outwards.
        Transform outset = new Transform();
        outset.setYAxis(FixedPoint.fromValue(-0.5));
        assertEquals(-50, outset.transform(new Rectangle2(0, 0, 100, 40)).getLeft(), 1e-4);
    }
}
