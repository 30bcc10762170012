/*
 * Holds a frame style and four edge values that start at 0.0, set and read through plain
 * accessors, on top of the text properties it inherits.
 */
package app.rtf;

class BoxFormat extends TextProperties2 {
    private StyleDefaults frame;
    /**
     * The edges are stored independently, so nothing here checks them against one another or
     * against the frame.
     */
    private double left = 0.0D;
    private double top = 0.0D;
    private double right = 0.0D;
    private double bottom = 0.0D;

    void setFrame(StyleDefaults frame) {
        this.frame = frame;
    }

    void setLeft(double left) {
        this.left = left;
    }

    void setTop(double top) {
        this.top = top;
    }

    void setRight(double right) {
        this.right = right;
    }

    void setBottom(double bottom) {
        this.bottom = bottom;
    }

    StyleDefaults getFrame() {
        return frame;
    }

    double getLeft() {
        return left;
    }

    double getTop() {
        return top;
    }

    double getRight() {
        return right;
    }

    double getBottom() {
        return bottom;
    }
}
