package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Multiplies every point of the segments of a node tree by one factor, as the points stand (node
 * transforms are left alone): the points BoundsCalculator measures.
 */
class ContentScaler extends PdfVisitor {
    private float factor;

    /**
     * With factor 0.5 the point (100, 40) becomes (50, 20).
     */
    public void scale(Node2 node, float factor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.factor = factor;
        node.execute(this);
    }

    private FloatPoint scaled(FloatPoint point) {
        return new FloatPoint(point.getX() * factor, point.getY() * factor);
    }

    @Override
    public void visitSegment(QuadShape segment) {
        BezierCurve curve = segment.getPath();
        curve.setStart(scaled(curve.getStart()));
        curve.setControl1(scaled(curve.getControl1()));
        curve.setControl2(scaled(curve.getControl2()));
        curve.setEnd(scaled(curve.getEnd()));
    }

    @Override
    public void visitClose(PointList segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            segment.getPoints().set(i, scaled((FloatPoint) segment.getPoints().get(i)));
        }
    }
}
