package app.rtf;

/**
 * The upper border block of a layout box. It follows the box's own content and is followed by the
 * lower border block (ShapeRenderer), which starts at this block's extent.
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
     * Starts below the content of the box that holds it.
     */
    @Override
    int getYOffset() {
        return getParentPart().getBlockHeight();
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
