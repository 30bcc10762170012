/*
 * Computes a shape's outer width and height together with four insets. It starts from the shape's
 * extent, adds border line width and text-box distances, then grows the box to enclose the shape
 * when it is rotated. computeBounds overwrites every field, so one instance can be reused.
 * copyBounds hands out a copy, and since the fields are primitive doubles the clone shares
 * nothing.
 */
package app.rtf;

import pdf.Dimension;
import pdf.Numbers;

class ShapeBounds implements Cloneable
{
    double width;
    double height;
    double leftInset;
    double topInset;
    double rightInset;
    double bottomInset;

    /**
     * A side contributes its distance from text only when it is outlined.
     */
    private static double valueOrZero(LineStyle style) {
        return (style.isOutlined() ? style.getDistanceFromText() : 0.0D);
    }

    /**
     * A visible, non-transparent line adds twice its width to each dimension and half of it to
     * each inset: lineWidth 1.5 gives width +3 and every inset +0.75. Returns whether the line
     * counted.
     */
    private boolean addBorderInset(ShapeObject right) {
        final LineStyleProperties ls = right.getGeometry();
        final boolean visible = ls.isVisible() &&
            !ls.getLineColorValue().isTransparent();

        if (visible) {
            final double lineWidth = ls.getLineWidthValue();
            width += lineWidth * 2.0d;
            height += lineWidth * 2.0d;
            leftInset += (lineWidth / 2.0d);
            topInset += (lineWidth / 2.0d);
            rightInset += (lineWidth / 2.0d);
            bottomInset += (lineWidth / 2.0d);
        }

        return (visible);
    }

    ShapeBounds copyBounds() {
        return ((ShapeBounds) cloneBounds());
    }

    void computeBounds(DrawingShape left, ShapeObject right, Dimension rightExtent) {
        // Shape types that ImageEncoder does not report as raw take the extent as is, with zero
        // insets and no rotation step.
        if (!ImageEncoder.isRawFormat(left.getShapeType())) {
            width = rightExtent.getWidth();
            height = rightExtent.getHeight();
            leftInset = 0.0d;
            topInset = 0.0d;
            rightInset = 0.0d;
            bottomInset = 0.0d;

            return;
        }

        width = rightExtent.getWidth();
        height = rightExtent.getHeight();
        leftInset = 0.0d;
        topInset = 0.0d;
        rightInset = 0.0d;
        bottomInset = 0.0d;

        if (right != null) {
            final boolean hasLine = (addBorderInset(right));

            // Without a visible line, the text box distances are added
            if (!hasLine && (left.getWrapType() == 0)) {
                final ShapeProperties2 textBox = right.getTextBox();

                if (textBox != null) {
                    final BorderSet dist = textBox.getGraphHelper();
                    final double left2Width = valueOrZero(dist.getLeft());
                    final double downWidth = valueOrZero(dist.getBottom());
                    final double rightWidth = valueOrZero(dist.getRight());
                    final double upWidth = valueOrZero(dist.getTop());

                    width += left2Width + rightWidth;
                    height += upWidth + downWidth;
                    leftInset += left2Width;
                    topInset += upWidth;
                    rightInset += rightWidth;
                    bottomInset += downWidth;
                }

            }
        } else {
            // Without a shape object, a parent of node type 12 with the same offsets and size
            // lends its border line.
            Attribute2 parent = left.getParentNode();

            if (parent.getNodeType() == 12) {
                ShapeObject obj = (ShapeObject) parent;

                if (((obj.getLeftOffset() == left.getLeftOffset()) &&
                        (obj.getTopOffset() == left.getTopOffset()) &&
                        Dimension.sameSize(obj.getSizePoint(),
                            left.getSizePoint()))) {
                    addBorderInset(obj);
                }
            }
        }

        // Adjust the bounds to the rotation
        double alpha = left.getShearAngle();

        // Replaces the box with the bounding box of the rotated one, where newWidth is w times
        // |cos| plus h times |sin|. With w 100 and h 50 at 90 degrees, width becomes about 50 and
        // height about 100. Each inset gains (new minus old)/2, so leftInset becomes oldTop minus
        // 25.
        if (alpha != 0.0d) {
            double rad = Numbers.toRadians(alpha);
            double cosWidth = Math.abs(Math.cos(rad));
            double sinHeight = Math.abs(Math.sin(rad));
            double oldWidth = width;
            double oldHeight = height;
            double newWidth = oldWidth * cosWidth + oldHeight * sinHeight;
            double newHeight = oldHeight * cosWidth + oldWidth * sinHeight;
            double oldLeft = leftInset;
            double oldTop = topInset;
            double oldRight = rightInset;
            double oldBottom = bottomInset;

            width = newWidth;
            height = newHeight;
            leftInset = (oldLeft * cosWidth + oldTop * sinHeight +
                (newWidth - oldWidth) / 2.0D);
            topInset = (oldTop * cosWidth + oldLeft * sinHeight +
                (newHeight - oldHeight) / 2.0D);
            rightInset = (oldRight * cosWidth + oldBottom * sinHeight +
                (newWidth - oldWidth) / 2.0D);
            bottomInset = (oldBottom * cosWidth + oldRight * sinHeight +
                (newHeight - oldHeight) / 2.0D);
        }
    }

    /**
     * The class implements Cloneable, so the catch only wraps an unexpected failure.
     */
    protected Object cloneBounds() {
        try {
            return (this.clone());
        } catch (CloneNotSupportedException ex) {
            // Clone is internal and must be supported
            throw new IllegalStateException(ex);
        }
    }
}
