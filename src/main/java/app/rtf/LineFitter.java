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
     * references the placement moved on to the next page leave this one.
     */
    boolean fit(OperandResolver resolver, FlowCalculator leftSpan, int offset, int columnWidth) {
        int left = Math.max(offset, leftSpan == null ? 0 : leftSpan.totalWidth());
        available = columnWidth - left;
        LayoutNode2 node = resolver.getCurrent();
        if (available <= 0 || node == null) {
            return false;
        }
        boolean placed = resolver.resolve(node, available, left <= 0, false);
        leftSpan.update(((LayoutBox) node).getUpperBorder(), columnWidth, true, false);
        return placed;
    }
}
