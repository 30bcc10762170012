package pdf;

/**
 * The decoration at the end of a line (its tailEnd): the end's type picks the pen's end cap, as
 * LineHeadEnd does for the start.
 */
class LineTailEnd extends LineEnd {
    /**
     * Sets the pen's end cap, which LineFormat also sets, together with the start cap, for the
     * line's cap style.
     */
    public void apply(DashedPen pen) {
        pen.setEndCap(resolveCode());
    }

    public LineEnd copy() {
        LineTailEnd copy = new LineTailEnd();
        copyTo(copy);
        return copy;
    }
}
