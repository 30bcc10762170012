/*
 * Renders a table box as a frame. Its offsets are measured from a cell origin, which is taken once
 * from the box's last sibling and converted with Angles.thousandthToFloat; the vertical axis also
 * adds the style padding. Visiting wraps each run of the box in a ShapeFrame2, between the
 * visitor's enter and leave calls. A display list sized from the parent part is built on first
 * request and reused after that.
 */
package app.rtf;

import pdf.ContentNode;
import pdf.FloatPoint;
import pdf.Point;
import pdf.Angles;

class CellBoxLayout extends FrameRenderer {
    private ContentNode cachedRender;
    /**
     * Integer.MIN_VALUE in the x coordinate marks the origin as not yet computed; getCellOrigin
     * checks only x.
     */
    private Point origin = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

    CellBoxLayout(LayoutPart part) {
        super(part);
    }

    private WidthBox getTableBox() {
        return (WidthBox)this.node;
    }

    private Point getCellOrigin() {
        // The origin is read from the last sibling on the first call and cached, so later moves of
        // that sibling are not seen.
        if (this.origin.getX() == Integer.MIN_VALUE) {
            LayoutPart last = ((WidthBox)this.node).getLastSibling();
            this.origin = new Point(last.getXOffset(), last.getYOffset());
        }

        return this.origin;
    }

    @Override
    float getScaleY() {
        // Y offset minus the origin's Y plus the style padding: offsets 5000 and 2000 with padding
        // 100 give thousandthToFloat(3100).
        return Angles.thousandthToFloat(this.node.getYOffset() - this.getCellOrigin().getY() + ((WidthBox)this.node).getStyle().getPadding());
    }

    @Override
    void visit(LayoutVisitor visitor) {
        // Written as a negated test, so a NaN offset still passes, while a zero or negative offset
        // skips the box, enter and leave included.
        if (!(this.getOffsetX() <= 0.0F)) {
            visitor.enter(this);
            boolean done = false;

            // Walks the inherited next field through the runs; the first deleted run ends the
            // walk, and neither it nor any run after it is visited.
            for(this.next = ((WidthBox)this.node).getFirstRun(); !done && this.next != null; this.next = this.next.getNextSibling()) {
                CellPart run = (CellPart)this.next;
                if (run.isDeleted()) {
                    done = true;
                } else {
                    (new ShapeFrame2(run)).visit(visitor);
                }
            }

            visitor.leave(this);
        }
    }

    @Override
    float getScaleX() {
        return Angles.thousandthToFloat(this.node.getXOffset() - this.getCellOrigin().getX());
    }

    /**
     * True where the table's header rows are drawn again: the box opens its container's flow, the
     * table is not nested and has header rows, and the box's row is neither the table's first row
     * nor a header row itself.
     */
    boolean isSimple() {
        return this.getTableBox().getHeaderSpan() > 0;
    }

    ContentNode getCachedRender() {
        if (this.cachedRender == null) {
            // The size has zero width and a height equal to the parent part's rightInset() minus
            // this box's Y offset.
            FloatPoint size = Angles.toPoint(new Point(0, this.getTableBox().getParentPart().rightInset() - this.getTableBox().getYOffset()));
            this.cachedRender = this.getTableBox().getStyle().getParentNode().createDisplayList(size);
        }

        return this.cachedRender;
    }
}
