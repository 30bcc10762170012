/*
 * Extends SegmentedPath, passing 4 to its constructor. It carries a node that is fixed at
 * construction and a point that setPoint can replace later.
 */
package pdf;

public class PathGradientBrush extends SegmentedPath {
    private Node2 node;
    private FloatPoint point;

    public PathGradientBrush(Node2 node, FloatPoint point) {
        super(4);

        this.node = node;
        this.point = point;
    }

    public void setPoint(FloatPoint point) {
        this.point = point;
    }

    public FloatPoint getPoint() {
        return this.point;
    }

    public Node2 getNode() {
        return this.node;
    }
}
