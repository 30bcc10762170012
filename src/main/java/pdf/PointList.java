package pdf;

import java.util.ArrayList;

/**
 * A path segment of straight lines through a list of points (FloatPoint), visited through
 * visitClose.
 */
public class PointList extends Node2 implements HasContent, StateVisitor {

    private ArrayList points = new ArrayList();

    public PointList() {
    }

    /**
     * Points from x, y pairs: {x0, y0, x1, y1, ...}.
     */
    public PointList(float[] coords) {
        for (int i = 0; i + 1 < coords.length; i += 2) {
            points.add(new FloatPoint(coords[i], coords[i + 1]));
        }
    }

    public PointList(FloatPoint[] list) {
        for (FloatPoint p : list) {
            points.add(p);
        }
    }

    /**
     * The live list of points; changes to it change the segment.
     */
    public ArrayList getPoints() {
        return points;
    }

    public ArrayList getItems() {
        return points;
    }

    @Override
    public void visit(AffineMatrix matrix) {
        for (int i = 0; i < points.size(); i++) {
            points.set(i, matrix.transformPoint((FloatPoint) points.get(i)));
        }
    }

    @Override
    public Node2 getContent() {
        PointList copy = new PointList();
        copy.points.addAll(points);
        return copy;
    }

    @Override
    public void execute(PdfVisitor visitor) {
        visitor.visitClose(this);
    }
}
