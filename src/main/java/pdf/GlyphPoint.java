package pdf;

/**
 * The point's position and the on-curve and end-of-contour flags are fixed at construction.
 */
class GlyphPoint {

    private boolean visited;

    private int x;

    private int y;

    private boolean onCurve;

    private boolean endOfContour;

    GlyphPoint(int dx, int dy, int x0, int y0,
            boolean onCurve0, boolean endOfContour0) {
        this.x = x0;
        this.y = y0;
        this.onCurve = onCurve0;
        this.endOfContour = endOfContour0;
    }

    public int getX() {
        return x;
    }

    /**
     * visited starts false and changes only through this setter.
     */
    public void setVisited(boolean visited0) {
        visited = visited0;
    }

    public int getY() {
        return y;
    }

    public boolean isOnCurve() {
        return onCurve;
    }

    public boolean isEndOfContour() {
        return endOfContour;
    }

    public boolean isVisited() {
        return visited;
    }

}
