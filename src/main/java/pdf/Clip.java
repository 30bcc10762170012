package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * One figure of a path: segments (point lists and curves) drawn one after the other, closed or
 * open. The visitor gets visitLine, then each segment, then endLine.
 */
public class Clip extends Node2 {

    private ArrayList segments = new ArrayList();
    private boolean closed;
    private int rule;

    public Clip() {
    }

    public static Clip polyline(FloatPoint[] points, boolean closed) {
        Clip clip = new Clip();
        clip.addSegment(new PointList(points));
        clip.setClosed(closed);
        return clip;
    }

    public static Clip polyline(FloatPoint[] points) {
        return polyline(points, false);
    }

    /**
     * The closed outline of the rectangle, clockwise from the top-left corner.
     */
    public static Clip fromRectangle(Rectangle2 rect) {
        return polyline(corners(rect), true);
    }

    private static FloatPoint[] corners(Rectangle2 r) {
        return new FloatPoint[] { new FloatPoint(r.getLeft(), r.getTop()), new FloatPoint(r.getRight(), r.getTop()),
                new FloatPoint(r.getRight(), r.getBottom()), new FloatPoint(r.getLeft(), r.getBottom()) };
    }

    /**
     * Replaces the segments with the outline of the rectangle.
     */
    public void setRect(Rectangle2 rect) {
        segments.clear();
        addSegment(new PointList(corners(rect)));
    }

    public void setPoints(PointList points) {
        segments.clear();
        addSegment(points);
    }

    public void addSegment(Node2 segment) {
        segments.add(segment);
    }

    /**
     * Adds the arc as the cubic curves that approximate it.
     */
    public void addArc(EllipticArc arc) {
        BezierCurve[] curves = arc.toCurves();
        for (int i = 0; i < curves.length; i++) {
            addSegment(new QuadShape(curves[i]));
        }
    }

    /**
     * Lines through the points, as one point list.
     */
    public void addLines(FloatPoint[] points) {
        addSegment(new PointList(points));
    }

    /**
     * Cubic curves from a start point and then three points a curve: two controls and the end,
     * which starts the next curve.
     */
    public void addBeziers(FloatPoint[] points) {
        for (int i = 0; i + 3 < points.length; i += 3) {
            addSegment(new QuadShape(points[i], points[i + 1], points[i + 2], points[i + 3]));
        }
    }

    public Node2 getSegment(int index) {
        return (Node2) segments.get(index);
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public int size() {
        return segments.size();
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    /**
     * Moves every point of every segment by the matrix.
     */
    public void transform(AffineMatrix matrix) {
        for (Object segment : segments) {
            if (segment instanceof StateVisitor) {
                ((StateVisitor) segment).visit(matrix);
            }
        }
    }

    /**
     * A copy with copies of the segments.
     */
    public Clip copy() {
        Clip copy = new Clip();
        copy.closed = closed;
        copy.rule = rule;
        for (Object segment : segments) {
            copy.segments.add(segment instanceof HasContent ? ((HasContent) segment).getContent() : segment);
        }
        return copy;
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visitLine(this);
        for (int i = 0; i < segments.size(); i++) {
            ((Node2) segments.get(i)).execute(visitor);
        }
        visitor.endLine(this);
    }
}
