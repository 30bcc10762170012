/*
 * Computes an axis-aligned bounding rectangle by visiting a drawing's segments and widening
 * running minimum and maximum coordinates. Each visited segment contributes all four stored
 * points, control points included, and each closed point list contributes every point, so the box
 * can be larger than the drawn curve. The bounds start at 0, so the result always contains the
 * origin.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class BoundsCollector extends PdfVisitor {
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    private BoundsCollector() {
    }

    private void expandBounds(FloatPoint pt) {
        if (pt.getX() > this.maxX) {
            this.maxX = pt.getX();
        }
        if (pt.getY() > this.maxY) {
            this.maxY = pt.getY();
        }
        if (pt.getX() < this.minX) {
            this.minX = pt.getX();
        }
        if (pt.getY() < this.minY) {
            this.minY = pt.getY();
        }

    }

    public static Rectangle2 fromPoints(DrawingElement path) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        BoundsCollector collector = new BoundsCollector();
        path.accept(collector);

        // Width and height are max minus min: points (2,3) and (5,1) give Rectangle2(0, 0, 5, 3).
        return new Rectangle2(collector.minX, collector.minY, collector.maxX - collector.minX, collector.maxY - collector.minY);


    }

    /**
     * The bounds of every segment in the node's tree, with the origin included as for fromPoints.
     */
    public static Rectangle2 fromNode(Node2 node) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        BoundsCollector collector = new BoundsCollector();
        node.execute(collector);
        return new Rectangle2(collector.minX, collector.minY, collector.maxX - collector.minX, collector.maxY - collector.minY);
    }

    @Override
    public void visitSegment(QuadShape segment) {
        expandBounds(segment.getPath().getStart());
        expandBounds(segment.getPath().getControl1());
        expandBounds(segment.getPath().getControl2());
        expandBounds(segment.getPath().getEnd());

    }

    @Override
    public void visitClose(PointList segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            // Entries are cast to FloatPoint, so any other element type throws ClassCastException.
            expandBounds((FloatPoint) segment.getPoints().get(i));
        }
    }
}
