/*
 * Gives a form field's origin and size from its layout node. The origin is the node's root
 * position shifted down by the node height; the size depends on the field kind.
 */
package app.rtf;

import pdf.Dimension;
import pdf.FloatPoint;
import pdf.Point;
import pdf.Angles;
import pdf.IntSize;

/**
 * Provides the position and size of a form field
 * within its layout part.
 */
class FormFieldPlacement extends StyledRun {
    FormFieldPlacement(LayoutPart part) {
        super(part);
    }

    /**
     * Walks siblings from the one after ac's rightmost box, stopping at the end or before
     * ac.getPrevious(). Returns the last visited box's right edge minus the start box's x offset:
     * a start at x 100 and a last right edge at 400 give 300. With no further sibling, the result
     * is the start box's own span.
     */
    private static int computeOffset(
            RtfLayoutNode ac, LineNode parent) {
        LayoutBox2 startSegment = ac.getRightmost().getNextSibling2();
        RtfLayoutNode afterEnd = ac.getPrevious();

        LayoutBox2 prevSegment = startSegment;
        for (LayoutBox2 currSegment =
             prevSegment.getNextSibling2();
             currSegment != null &&
                     currSegment != afterEnd;
             prevSegment = currSegment,
             currSegment = currSegment.getNextSibling2()) ;

        return prevSegment.getRightEdge() -
                startSegment.getXOffset();
    }

    @Override
    void visit(LayoutVisitor visitor) {
        visitor.enter(this);
    }

    @Override
    FloatPoint getOrigin() {
        // Computed once into cachedProps; later calls return the cached point without rereading
        // the node.
        if (cachedProps == null) {
            Point pt = node.getOriginInRoot();
            cachedProps = new FloatPoint(
                    Angles.thousandthToFloat(pt.getX()),
                    Angles.thousandthToFloat(
                            pt.getY() + node.getHeight()));
        }

        return (FloatPoint) cachedProps;
    }

    FormField getLeftIndent() {
        return ((BulletLevel) node).getField();
    }

    Dimension getRightIndent() {
        FormField field = getLeftIndent();

        // Kind 1 is sized as a square of the node's width; kinds 0 and 2 use the run width and
        // list-item height below; any other kind throws.
        switch (field.getFieldKind()) {
            case 1: {
                LayoutBox2 last =
                        ((LayoutBox2) node);
                int width2 = last.getWidth();

                return Angles.toSize(
                        new IntSize(width2, width2));
            }
            case 0:
            case 2:
                break;
            default:
                throw new IllegalStateException(
                        "Unknown form field type.");
        }

        LineNode listItem =
                (LineNode) node.getParentPart();
        RtfLayoutNode lastSegment =
                ((BulletLevel) node).findMatchingRun();

        int width = computeOffset(lastSegment, listItem);

        return
                Angles.toSize(
                        new IntSize(width, listItem.getHeight()));
    }
}
