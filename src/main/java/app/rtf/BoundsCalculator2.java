/*
 * Computes the axis-aligned bounding rectangle of a drawing shape after rotation. getBounds runs
 * updateBounds. updateBounds asks getCorners for four corners, and getCorners builds them from
 * computeBox's local rectangle and widens them by line or border widths. The corners are rotated
 * about their centre by the shape's angle plus the angles of its type-11 ancestors. computeExtent
 * then stores the extremes in the four min/max fields, which getBounds turns into a rectangle. The
 * fields hold only the latest call's result, and getBounds reads them straight after updating
 * them.
 */
package app.rtf;

import pdf.AffineMatrix;
import pdf.ContentNode;
import pdf.Dimension;
import pdf.FloatPoint;
import pdf.PdfVisitor;
import pdf.Rectangle2;

class BoundsCalculator2 extends PdfVisitor {
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    /**
     * Sums the angles first, because the rotation is applied once with the total, not once per
     * ancestor.
     */
    private void updateBounds(ShapeStyle style) {
        FloatPoint[] corners = this.getCorners(style);
        AffineMatrix matrix = new AffineMatrix();
        DrawingShape shape = style.getShape();
        double angle = shape.getShearAngle();
        // Ancestors of node type 11 add their own angle.
        for(Object node = shape; ((Attribute2)node).getParentNode() != null && ((Attribute2)node).getParentNode().getNodeType() == 11; angle += ((DrawingShape)node).getShearAngle()) {
            node = ((Attribute2)node).getParentNode();
        }

        FloatPoint first = corners[0];
        FloatPoint opposite = corners[2];
        // Rotation is only added for a non-zero total angle; otherwise the corners pass through
        // the untouched matrix.
        if (angle != 0.0D) {
            // The centre is the midpoint of the diagonal between corners 0 and 2; for corners
            // (0,0) and (10,4) it is (5,2).
            FloatPoint center = new FloatPoint(first.getX() + 0.5F * (opposite.getX() - first.getX()), first.getY() + 0.5F * (opposite.getY() - first.getY()));
            matrix.rotateAt((float)angle, center);
        }

        matrix.transformPoints(corners);
        this.computeExtent(corners);
    }

    /**
     * Seeds all four extremes from corner 0 and then scans every corner. The else-if is sound
     * because a point below the current minimum cannot also exceed the maximum, since min never
     * exceeds max. It expects at least four corners, which getCorners always supplies.
     */
    private void computeExtent(FloatPoint[] corners) {
        this.minX = corners[0].getX();
        this.minY = corners[0].getY();
        this.maxX = this.minX;
        this.maxY = this.minY;

        for(int i = 0; i < 4; ++i) {
            FloatPoint point = corners[i];
            if (point.getX() < this.minX) {
                this.minX = point.getX();
            } else if (point.getX() > this.maxX) {
                this.maxX = point.getX();
            }

            if (point.getY() < this.minY) {
                this.minY = point.getY();
            } else if (point.getY() > this.maxY) {
                this.maxY = point.getY();
            }
        }

    }

    /**
     * Always returns a rectangle at the origin, so bounds are relative to the shape's own origin.
     * Without a fill mode it uses the shape's point size; otherwise it maps the fill mode's width
     * and height to the sheet and keeps only the mapped size.
     */
    private Rectangle2 computeBox(ShapeStyle style) {
        float width;
        float height;
        if (style.getFillMode().isEmpty()) {
            Dimension size = style.getShape().getSizePoint();
            width = size.getWidth();
            height = size.getHeight();
            return new Rectangle2(0.0F, 0.0F, width, height);
        } else {
            Rectangle2 box = style.getShape().mapRectToSheet(new Rectangle2(0.0F, 0.0F, style.getFillMode().getWidth(), style.getFillMode().getHeight()));
            width = box.getWidth();
            height = box.getHeight();
            return new Rectangle2(0.0F, 0.0F, width, height);
        }
    }

    /**
     * Corners are ordered top-left, top-right, bottom-right, bottom-left; updateBounds relies on
     * indices 0 and 2 being diagonal.
     */
    private FloatPoint[] getCorners(ShapeStyle style) {
        Rectangle2 box = this.computeBox(style);
        float left;
        float top;
        float right;
        float bottom;
        // Shape type -1 takes the bare box with no outline or border widening, and it is not cast
        // to ShapeObject.
        if (style.getShape().getShapeType() == -1) {
            FloatPoint topLeft = new FloatPoint(box.getLeft(), box.getTop());
            FloatPoint topRight = new FloatPoint(box.getRight(), box.getTop());
            FloatPoint bottomRight = new FloatPoint(box.getRight(), box.getBottom());
            FloatPoint bottomLeft = new FloatPoint(box.getLeft(), box.getBottom());
            return new FloatPoint[]{topLeft, topRight, bottomRight, bottomLeft};
        } else {
            ShapeObject shape = (ShapeObject)style.getShape();
            left = box.getLeft();
            top = box.getTop();
            right = box.getRight();
            bottom = box.getBottom();
            boolean frameBorders = StreamBytes.usesFrameBorders(shape);
            LineStyleProperties outline = shape.getGeometry();
            boolean outlined = outline.isVisible();
            float leftWidth = 0.0F;
            float topWidth = 0.0F;
            float rightWidth = 0.0F;
            float bottomWidth = 0.0F;
            // A visible outline wins over frame borders and widens all four sides equally.
            if (outlined) {
                float lineWidth = (float)outline.getLineWidthValue();
                leftWidth = lineWidth;
                topWidth = lineWidth;
                rightWidth = lineWidth;
                bottomWidth = lineWidth;
            } else if (frameBorders) {
                // Border indices map as 3 top, 1 left, 2 right, 0 bottom. Each side counts only
                // when it is styled and its matching style flag (filled, stroked, locked, hidden)
                // is false.
                BorderSet borders = shape.getTextBox().getGraphHelper();
                LineStyle topBorder = borders.getBorderAt(3);
                LineStyle leftBorder = borders.getBorderAt(1);
                LineStyle rightBorder = borders.getBorderAt(2);
                LineStyle bottomBorder = borders.getBorderAt(0);
                if (topBorder.isStyled() && !style.isFilled()) {
                    topWidth = (float)topBorder.getLineWidth();
                }

                if (bottomBorder.isStyled() && !style.isStroked()) {
                    bottomWidth = (float)bottomBorder.getLineWidth();
                }

                if (leftBorder.isStyled() && !style.isLocked()) {
                    leftWidth = (float)leftBorder.getLineWidth();
                }

                if (rightBorder.isStyled() && !style.isHidden()) {
                    rightWidth = (float)rightBorder.getLineWidth();
                }
            }

            // Frame borders count in full, outline widths by half.
            float factor = 1.0F;
            if (!frameBorders) {
                factor = 0.5F;
            }

            // With a 2-point outline and no frame borders the factor is 0.5, so left moves by -1
            // and right by +1. A 1.5-point frame border on the left moves it by the full -1.5.
            left -= leftWidth * factor;
            top -= topWidth * factor;
            right += rightWidth * factor;
            bottom += bottomWidth * factor;
            FloatPoint topLeft = new FloatPoint(left, top);
            FloatPoint topRight = new FloatPoint(right, top);
            FloatPoint bottomRight = new FloatPoint(right, bottom);
            FloatPoint bottomLeft = new FloatPoint(left, bottom);
            return new FloatPoint[]{topLeft, topRight, bottomRight, bottomLeft};
        }
    }

    /**
     * Width and height are the extent differences; corners spanning x from -1 to 11 give width 12.
     */
    Rectangle2 getBounds(ShapeStyle style, ContentNode node) {
        this.updateBounds(style);
        return new Rectangle2(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
    }
}
