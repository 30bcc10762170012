/*
 * A path segment that wraps a BezierCurve with a start, two control points and an end. visit maps
 * all four points through an affine matrix in place, execute hands the shape to a visitor's
 * visitSegment, and getContent returns an independent copy. The no-argument constructor leaves the
 * curve null, so setPath must come before visit or getContent.
 */
package pdf;

public class QuadShape extends Node2 implements HasContent, StateVisitor {
    private BezierCurve path;

    public QuadShape() {
    }

    public QuadShape(BezierCurve path) {
        this.path = path;
    }

    public QuadShape(FloatPoint start, FloatPoint control, FloatPoint end) {
        this.path = new BezierCurve(start, control, end);
    }

    public QuadShape(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        this.path = new BezierCurve();
        path.setStart(start);
        path.setControl1(control1);
        path.setControl2(control2);
        path.setEnd(end);
    }

    public QuadShape(FloatPoint[] points) {
        // The array must hold at least four points; only the first four are used.
        this(points[0], points[1], points[2], points[3]);
    }

    public void setPath(BezierCurve p) {
        path = p;
    }

    @Override
    public void visit(AffineMatrix transform) {
        // Collects the points so transformPoints maps them in one call, then sets the array
        // entries back on the path.
        FloatPoint[] points = { path.getStart(), path.getControl1(), path.getControl2(), path.getEnd() };
        transform.transformPoints(points);
        path.setStart(points[0]);
        path.setControl1(points[1]);
        path.setControl2(points[2]);
        path.setEnd(points[3]);
    }

    @Override
    public void execute(PdfVisitor s) {
        s.visitSegment(this);
    }

    @Override
    public Node2 getContent() {
        // New FloatPoints are built from the coordinates, so the copy shares no point objects with
        // this shape and transforming one leaves the other unchanged.
        BezierCurve myPath = new BezierCurve();
        myPath.setStart(new FloatPoint(path.getStart().getX(), path.getStart().getY()));
        myPath.setEnd(new FloatPoint(path.getEnd().getX(), path.getEnd().getY()));
        myPath.setControl1(new FloatPoint(path.getControl1().getX(), path.getControl1().getY()));
        myPath.setControl2(new FloatPoint(path.getControl2().getX(), path.getControl2().getY()));

        QuadShape q = new QuadShape(myPath);
        q.path = myPath;
        return q;
    }

    public BezierCurve getPath() {
        return path;
    }
}
