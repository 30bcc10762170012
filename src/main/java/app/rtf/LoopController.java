package app.rtf;

/**
 * The layout passes of a document, held by its root (Document3.getIterations). Each nested pass
 * is pushed with the count it runs for; pop leaves the innermost pass, and reset drops them all,
 * as when the layout is started again.
 */
class LoopController {
    private int[] counts = new int[4];
    private int depth;

    /**
     * Opens a nested pass that runs count times. The stack grows as needed.
     */
    void push(int count) {
        if (depth == counts.length) {
            int[] grown = new int[counts.length * 2];
            System.arraycopy(counts, 0, grown, 0, depth);
            counts = grown;
        }
        counts[depth++] = count;
    }

    /**
     * Leaves the innermost pass and returns this controller, now positioned on the enclosing
     * pass. Popping with no pass open is a fault of the caller.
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
     * Number of passes open, 0 when layout runs at the top level.
     */
    int getDepth() {
        return depth;
    }

    /**
     * Count of the innermost open pass, or 0 with none open.
     */
    int getCount() {
        return depth == 0 ? 0 : counts[depth - 1];
    }
}
