package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Smallest and largest x and y over every point of the segments of a node tree, as the points
 * stand (node transforms are not applied).
 */
class BoundsCalculator extends PdfVisitor {
    private boolean hasBounds;
    private float maxX;
    private float maxY;
    private float minX;
    private float minY;

    public void measure(Node2 node) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        node.execute(this);
    }

    private void add(FloatPoint point) {
        if (!hasBounds || point.getX() > maxX) {
            maxX = point.getX();
        }
        if (!hasBounds || point.getY() > maxY) {
            maxY = point.getY();
        }
        if (!hasBounds || point.getX() < minX) {
            minX = point.getX();
        }
        if (!hasBounds || point.getY() < minY) {
            minY = point.getY();
        }
        hasBounds = true;
    }

    @Override
    public void visitSegment(QuadShape segment) {
        add(segment.getPath().getStart());
        add(segment.getPath().getControl1());
        add(segment.getPath().getControl2());
        add(segment.getPath().getEnd());
    }

    @Override
    public void visitClose(PointList segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            add((FloatPoint) segment.getPoints().get(i));
        }
    }

    /**
     * False until a point has been seen.
     */
    public boolean hasBounds() {
        return hasBounds;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }
}
