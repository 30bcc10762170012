package app.rtf;

/**
 * Represents a shape layout block.
 */
class ShapeRenderer extends BlockLayout {

    /**
     * Gets the width of this span.
     */
    @Override
    int getWidth() {
        return getParentPart().getWidth();
    }

    /**
     * Gets the left padding of this box.
     */
    @Override
    int getXOffset() {
        return 0;
    }

    /**
     * Gets the top padding of the box.
     */
    @Override
    int getYOffset() {
        LayoutBox parent = (LayoutBox) getParentPart();

        // The upper border's extent is used when it exists and the section's footnote position is
        // not 1 (beneath the text); otherwise the parent's block height is used.
        if (parent.getUpperBorder() != null && parent.getOwner().getShapeProperties().getFootnotePosition() != 1)
            return parent.getUpperBorder().getExtent();
        else
            return parent.getBlockHeight();
    }

    /**
     * Gets the layout engine flags.
     */
    @Override
    int getKind() {
        return 0x200;
    }

    /**
     * Splits the block into current page and next page.
     */
    @Override
    LayoutNode3 splitPart() {
        LayoutBox parent = (LayoutBox) getParentPart();
        LayoutBox next = parent.getNextOrParent();
        // The parent box is split when it is last in its line or the next box has a lower border;
        // otherwise layout continues in the next box.
        LayoutBox splitBox = parent.isLastInLine() || next.getLowerBorder() != null ? 
                (LayoutBox) parent.splitPart() : next;
        return getParentNode().resolveNode(splitBox, true);
    }
}
