package app.rtf;

/**
 * Second placement attempt of ParagraphLayouter: once the story left of a node has been laid out
 * and committed, the node is placed again in the width the column leaves beside that story.
 */
class LineFitter {
    private int available = Integer.MIN_VALUE;

    /**
     * The left story takes the larger of the given offset and the span's current total width;
     * the node the resolver last worked on is resolved again in the rest of the column, e.g. a
     * column of 500 with a left story of 120 leaves 380. Nothing fits when no width is left or
     * the resolver has no node yet. Like ParagraphLayouter.tryPlace, the node counts as first in
     * its line only when nothing stands left of it. The committed story (the box's notes) is then
     * laid out again in the column, as ParagraphLayouter.layoutLeft does, so the notes whose
     * references the placement moved on to the next page leave this one. A committed story that
     * takes more of the column than it leaves (the notes of every reference the whole column
     * held) would leave the node a few lines: the node is then placed one line shorter than its
     * extent each time, never in less than that rest, until it fits beside its own notes.
     */
    boolean fit(OperandResolver resolver, FlowCalculator leftSpan, int offset, int columnWidth) {
        int left = Math.max(offset, leftSpan == null ? 0 : leftSpan.totalWidth());
        int rest = columnWidth - left;
        LayoutNode2 node = resolver.getCurrent();
        if (rest <= 0 || node == null) {
            return false;
        }
        LayoutBox box = (LayoutBox) node;
        for (int extent = left > rest ? resolver.getOffset() : 0; ; extent = resolver.getOffset()) {
            available = Math.max(rest, extent - 1);
            boolean placed = resolver.resolve(node, available, left <= 0, false);
            if (leftSpan != null) {
                leftSpan.update(box.getUpperBorder(), columnWidth, true, false);
            }
            if (placed || available == rest || resolver.getOffset()
                    + Math.max(offset, box.getUpperBorder() == null || leftSpan == null ? 0 : leftSpan.totalWidth()) <= columnWidth) {
                return placed;
            }
        }
    }
}
