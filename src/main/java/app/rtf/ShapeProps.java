/*
 * Mutable holder of a shape's size, fill and stroke point pairs, style measure, scale, offset,
 * level and visible, wrap and selected flags; every accessor just reads or writes its field.
 * visible and wrap start true, selected false, numbers zero and references null until set.
 */
package app.rtf;

class ShapeProps {
    private MeasureValue style;
    private int height;
    private int width;
    private PointPair fill;
    private PointPair stroke;
    private boolean visible = true;
    private boolean wrap = true;
    private boolean selected;
    private int level;
    /**
     * Starts at 0.0, not 1.0, so anything scaled by it before setScale comes out as zero.
     */
    private double scale;
    private double offset;

    int getWidth() {
        return this.width;
    }

    void setScale(double scale) {
        this.scale = scale;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setFill(PointPair fill) {
        this.fill = fill;
    }

    void setStyle(MeasureValue style) {
        this.style = style;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    int getHeight() {
        return this.height;
    }

    void setOffset(double offset) {
        this.offset = offset;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setStroke(PointPair stroke) {
        this.stroke = stroke;
    }

    void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    MeasureValue getStyle() {
        return this.style;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isVisible() {
        return this.visible;
    }

    boolean isWrap() {
        return this.wrap;
    }

    boolean isSelected() {
        return this.selected;
    }

    double getScale() {
        return this.scale;
    }

    double getOffset() {
        return this.offset;
    }

    /**
     * Returns the same object given to setFill; no copy is made here, and the same holds for
     * getStroke and getStyle.
     */
    PointPair getFill() {
        return this.fill;
    }

    PointPair getStroke() {
        return this.stroke;
    }

    int getLevel() {
        return this.level;
    }
}
