package app.rtf;

/**
 * The updates open on a document, held by its root (DocumentLayout.getIterations). Each nested update
 * is pushed with its mode (1 while a range is edited, 2 while queued layout changes run, as
 * LayoutNode7.beginUpdate is called); endUpdate pops the innermost one, and reset drops them all.
 */
class LoopController {
    private int[] modes = new int[4];
    private int depth;

    /**
     * Opens a nested update of the given mode. The stack grows as needed.
     */
    void push(int mode) {
        if (depth == modes.length) {
            int[] grown = new int[modes.length * 2];
            System.arraycopy(modes, 0, grown, 0, depth);
            modes = grown;
        }
        modes[depth++] = mode;
    }

    /**
     * Closes the innermost update and returns this controller, now on the enclosing update.
     * Closing with no update open is a fault of the caller.
     */
    LoopController pop() {
        if (depth == 0) {
            throw new IllegalStateException();
        }
        --depth;
        return this;
    }

    void reset() {
        depth = 0;
    }

    /**
     * Number of updates open, 0 outside any update.
     */
    int getDepth() {
        return depth;
    }

    /**
     * Mode of the innermost open update, or 0 with none open.
     */
    int getMode() {
        return depth == 0 ? 0 : modes[depth - 1];
    }
}
