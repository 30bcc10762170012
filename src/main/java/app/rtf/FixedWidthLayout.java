package app.rtf;

/**
 * Block layout that reports the flag 4096 and creates no layout node.
 */
class FixedWidthLayout extends BlockLayout {
    @Override
    int getKind() {
        return 4096;
    }

    @Override
    LayoutNode3 createLayoutNode() {
        // This layout never creates a node, so callers must not ask it for one.
        throw new IllegalStateException();
    }
}
