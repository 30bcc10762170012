package app.rtf;

/**
 * {@link LayoutNode3} that keeps a reference to its owning {@link PositionedBox}.
 */
abstract class LayoutHolder extends LayoutNode3 {
    /**
     * The owning {@link PositionedBox}
     */
    private PositionedBox layoutOwner;

    /**
     * Set the owning {@link PositionedBox}
     */
    void setLayoutOwner(PositionedBox value) {
        layoutOwner = value;
    }

    /**
     * @return whether this node is attached and its layout parent is valid
     */
    boolean isLayoutReady() {
        // Attachment is checked first, so getParentPart is called only on attached nodes.
        if (!hasParent())
            return false;

        if (!getParentPart().isReady())
            return false;

        return true;
    }

    /**
     * @return the content node as a {@link LayoutNode2}
     */
    LayoutNode2 getContainer() {
        // The cast throws ClassCastException when the content node is not a LayoutNode2.
        return (LayoutNode2) getParentPart();
    }

    /**
     * @return the owning {@link PositionedBox}
     */
    PositionedBox getLayoutOwner() {
        return layoutOwner;
    }
}
