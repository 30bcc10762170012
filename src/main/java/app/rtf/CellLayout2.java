package app.rtf;

/**
 * The upper border block of a layout box: the footnotes on its page, at the box's bottom or
 * below its content. With the footnotes below the content, the lower border block
 * (ShapeRenderer, the endnotes) starts at this block's extent.
 */
class CellLayout2 extends BlockLayout {

    /**
     * As wide as the box that holds it.
     */
    @Override
    int getWidth() {
        return getParentPart().getWidth();
    }

    @Override
    int getXOffset() {
        return 0;
    }

    /**
     * Ends at the bottom of the box that holds it when the section's footnotes stand at the page
     * bottom (footnote position 1); otherwise (beneath the text) it starts below the box's
     * content, and the lower border block (ShapeRenderer) follows it.
     */
    @Override
    int getYOffset() {
        LayoutBox parent = (LayoutBox) getParentPart();
        if (parent.getOwner().getShapeProperties().getFootnotePosition() == 1)
            return parent.getHeight() - getHeight();
        return parent.getBlockHeight();
    }

    /**
     * Bottom of this block inside its box: its offset plus its height.
     */
    int getExtent() {
        return getYOffset() + getHeight();
    }

    @Override
    int getKind() {
        return 0x100;
    }

    /**
     * Splits the block into current page and next page, as the lower border does: the box is
     * split when it is last in its line or the next box already has an upper border; otherwise
     * layout continues in the next box.
     */
    @Override
    LayoutNode3 splitPart() {
        LayoutBox parent = (LayoutBox) getParentPart();
        LayoutBox next = parent.getNextOrParent();
        LayoutBox splitBox = parent.isLastInLine() || next.getUpperBorder() != null ?
                (LayoutBox) parent.splitPart() : next;
        return getParentNode().resolveNode(splitBox, true);
    }
}
