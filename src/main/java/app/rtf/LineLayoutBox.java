/*
 * Lays out and measures a box of lines inside a table frame. visit brackets the children with
 * visitor.enter and leave and renders each one through a LineBoxLayout that gets the node's
 * position and the shared base width. getBounds takes its width from the frame and its height from
 * the X offset, grown when runs are tall.
 */
package app.rtf;

import pdf.Rectangle2;
import pdf.Angles;

class LineLayoutBox extends FrameRenderer {
    private TableBlock layoutFrame;
    private float cachedBaseWidth;

    LineLayoutBox(LayoutPart part, TableBlock layoutFrame) {
        super(part);
        // A negative sentinel meaning "not yet computed"; getBaseWidth fills it on the first call
        // and reuses it afterwards.
        cachedBaseWidth = -3.4028235E38F;
        this.layoutFrame = layoutFrame;
    }

    @Override
    void visit(LayoutVisitor visitor) {
        LayoutBox box = (LayoutBox)node;
        visitor.enter(this);
        LayoutBox[] children = box.childArray();
        int count = children.length;

        for(int idx = 0; idx < count; ++idx) {
            LayoutBox child = children[idx];
            (new LineBoxLayout(child, node.getPosition(), getBaseWidth())).render(visitor);
        }

        visitor.leave(this);
    }

    @Override
    Rectangle2 getBounds() {
        float width = Angles.thousandthToFloat(layoutFrame.getWidth());
        LayoutNode3 parent = (LayoutBox)node;
        float childOffset = getOffsetX();
        if (parent.lastChildNode() instanceof WidthBox) {
            WidthBox restBox = (WidthBox)parent.lastChildNode();
            int baseHeight = restBox.getStyle().getRowFormat().getHeight();
            int heightOfLayout = 0;

            CellPart run;
            // Scans the runs of the trailing WidthBox, stopping at the first deleted run, and
            // keeps the largest extent. Example: row height 500 and run extents 300 and 800 keep
            // 800, so 300 is added after conversion.
            for(run = restBox.getFirstRun(); run != null && !run.isDeleted(); run = (CellPart)run.getNextSibling()) {
                int layoutHeight = LayoutMath.extentSize(run, true);
                heightOfLayout = Math.max(heightOfLayout, layoutHeight);
            }

            // Only the part of the tallest run that exceeds the base height extends the box
            int roundedHeight = Math.max(0, heightOfLayout - baseHeight);
            if (roundedHeight > 0) {
                childOffset += Angles.thousandthToFloat(roundedHeight);
            }
        }

        // The rectangle starts at the negated X scale, and its height is the grown childOffset.
        return new Rectangle2(-getScaleX(), 0.0F, width, childOffset);
    }

    float getBaseWidth() {
        if (0.0F > cachedBaseWidth) {
            int maxWidth = LayoutBox.maxChildExtent((LayoutBox)node);
            cachedBaseWidth = Angles.thousandthToFloat(maxWidth);
        }

        return cachedBaseWidth;
    }
}
