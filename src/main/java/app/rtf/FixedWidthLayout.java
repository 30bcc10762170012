package app.rtf;

/**
 * Block layout that reports the flag 4096 and is never split into a new node.
 */
class FixedWidthLayout extends BlockLayout {
    @Override
    int getKind() {
        return 4096;
    }

    @Override
    LayoutNode3 splitPart() {
        // This layout never splits into a new node, so callers must not ask it to.
        throw new IllegalStateException();
    }
}
