package app.rtf;

import pdf.FloatPoint;
import pdf.IntRect;
import pdf.Point;
import pdf.Rectangle2;
import pdf.Angles;

/**
 * Renders one column box (a LayoutBox) of a line layout. Enter moves the canvas to the box, the
 * box's content and its upper and lower border blocks are walked, and leave draws the box's
 * guides: the rule between it and the column before, and the rules across its upper (edge 2) and
 * lower (edge 3) border blocks. Positions are in thousandths until converted to points here.
 */
class LineBoxLayout {
    private final LayoutBox box;
    private final Point origin;
    private final float baseHeight;

    /**
     * The origin is the position of the group's head box (the group's own place; the box's
     * offsets are in the same coordinates, so it is not added to them); the base height is the
     * height of the group's tallest content, which the rule between columns spans.
     */
    LineBoxLayout(LayoutBox box, Point origin, float baseHeight) {
        this.box = box;
        this.origin = origin;
        this.baseHeight = baseHeight;
    }

    void render(LayoutVisitor visitor) {
        visitor.enter(this);
        FrameRenderer.writeNodes(visitor, box.firstChildNode());
        if (box.getUpperBorder() != null) {
            writeBlock(visitor, box.getUpperBorder());
        }
        if (box.getLowerBorder() != null) {
            writeBlock(visitor, box.getLowerBorder());
        }
        visitor.leave(this);
    }

    /**
     * The lines of a border block (the notes) are placed in the block below its separator (the
     * margin layout, BlockLayout.computeTotalSize), so each paragraph is drawn from the block's
     * offset in the box, the separator's height and its first line's offset; a table in a note
     * is drawn by its own renderer, as in the box (FrameRenderer.rendererFor), from its first row.
     */
    private static void writeBlock(LayoutVisitor visitor, BlockLayout block) {
        LayoutPart node = block.firstChildNode();
        while (node != null) {
            FrameRenderer part = FrameRenderer.rendererFor(node);
            part.setScaleX(Angles.thousandthToFloat(block.getXOffset() + node.getXOffset()));
            part.setScaleY(Angles.thousandthToFloat(block.getYOffset() + block.getMarginLayout().getHeight() + node.getYOffset()));
            part.visit(visitor);
            node = part.next;
        }
    }

    LayoutBox getBox() {
        return box;
    }

    /**
     * The box's top left corner: its own offset, which the group's layout already sets in the
     * page's coordinates (the group's origin is not added again).
     */
    FloatPoint getMargins() {
        return Angles.toPoint(new Point(box.getXOffset(), box.getYOffset()));
    }

    float getOffset() {
        return Angles.thousandthToFloat(box.getXOffset());
    }

    float getTop() {
        return Angles.thousandthToFloat(box.getYOffset());
    }

    /**
     * The room left of the box that the rule between columns takes: from the box's left edge back
     * by its inner half span, as tall as the base height. Empty unless the box has content, is not
     * the first of its group and the section draws a line between columns.
     */
    Rectangle2 getHeight() {
        if (box.hasActiveDocument() || box.isGroupStart() || !box.getOwner().getShapeProperties().isLineBetween()) {
            return new Rectangle2();
        }
        float span = Angles.thousandthToFloat(LayoutBox.innerHalfSpan(box));
        return new Rectangle2(getOffset() - span, 0.0F, span, baseHeight);
    }

    /**
     * Bounds of the note separator of the given edge, in the box: 2 is the upper border block's,
     * 3 the lower one's (LayoutBox.getBorderRect, the block's margin layout at the block's
     * offset). A box without that block gives empty bounds.
     */
    Rectangle2 getCellBounds(int edge) {
        IntRect rect = box.getBorderRect(edge);
        return new Rectangle2(Angles.thousandthToFloat(rect.getX()), Angles.thousandthToFloat(rect.getY()),
                Angles.thousandthToFloat(rect.getWidth()), Angles.thousandthToFloat(rect.getHeight()));
    }
}
