/*
 * Holds the graphics state as plain fields with package-level getters and setters, none of which
 * check ranges or null. copy() makes a shallow clone and then gives the clone its own transform
 * matrix. Any later change to one state's matrix therefore leaves the other unchanged. Paints,
 * styles and the font remain the same objects in both states.
 */
package pdf;

/**
 * <code>DrawState</code> holds the current drawing state: paints, line styles,
 * text spacing, scaling and transform.
 */
class DrawState implements Cloneable {

    /**
     * Paints, styles, alphas, line width and miter limit start with the defaults below; the text
     * render mode, line cap and join, spacings, leading, font size and font start at zero or null.
     */
    private int textRenderMode;
    private int lineCap;
    private float charSpacing;
    private float leading;
    private float fontSize;
    /**
     * Starts as null until setFont is called.
     */
    private BaseFont font;
    private ColorSpace strokePaint = ColorSpace.createDefault();
    private ColorSpace fillPaint = ColorSpace.createDefault();
    private ArgbColor strokeStyle;
    /**
     * The chained assignment gives both styles ArgbColor.Black; strokeStyle is set inside
     * fillStyle's initializer.
     */
    private ArgbColor fillStyle = strokeStyle = ArgbColor.Black;
    private float strokeAlpha = 1f;
    private float fillAlpha = 1f;
    private float lineWidth = 1f;
    private float miterLimit = 10f;
    private int lineJoin;
    /**
     * This is the only field that copy() duplicates deeply.
     */
    private AffineMatrix transform = new AffineMatrix();

    int getLineJoin() {
        return lineJoin;
    }

    void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    void setStrokeStyle(ArgbColor strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    void setFont(BaseFont font) {
        this.font = font;
    }

    void setStrokePaint(ColorSpace strokePaint) {
        this.strokePaint = strokePaint;
    }

    float getLineWidth() {
        return lineWidth;
    }

    void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    void setTextRenderMode(int textRenderMode) {
        this.textRenderMode = textRenderMode;
    }

    void setFillStyle(ArgbColor fillStyle) {
        this.fillStyle = fillStyle;
    }

    void setFillPaint(ColorSpace fillPaint) {
        this.fillPaint = fillPaint;
    }

    float getMiterLimit() {
        return miterLimit;
    }

    void setLeading(float leading) {
        this.leading = leading;
    }

    void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Returns the live matrix, so any change made through it alters this state's transform and not
     * a copy's.
     */
    AffineMatrix getTransform() {
        return transform;
    }

    void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns the stored object itself; a copy made with copy() returns the same object until one
     * side calls the setter.
     */
    ColorSpace getStrokePaint() {
        return strokePaint;
    }

    void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    ColorSpace getFillPaint() {
        return fillPaint;
    }

    ArgbColor getStrokeStyle() {
        return strokeStyle;
    }

    float getStrokeAlpha() {
        return strokeAlpha;
    }

    float getFillAlpha() {
        return fillAlpha;
    }

    ArgbColor getFillStyle() {
        return fillStyle;
    }

    float getLeading() {
        return leading;
    }

    BaseFont getFont() {
        return font;
    }

    float getFontSize() {
        return fontSize;
    }

    int getTextRenderMode() {
        return textRenderMode;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    int getLineCap() {
        return lineCap;
    }

    /**
     * DrawState implements Cloneable, so Object.clone does not throw here. The catch turns the
     * checked exception into an IllegalStateException.
     */
    protected Object cloneObject() {
        try { return clone(); }
        catch (CloneNotSupportedException cnse) { throw new IllegalStateException(cnse); }
    }

    /**
     * The clone first shares the transform with this state. It is then given transform.copy(), so
     * changes to one matrix stay out of the other.
     */
    DrawState copy() {
        DrawState result = (DrawState)cloneObject();
        result.transform = transform.copy();
        return result;
    }
}
