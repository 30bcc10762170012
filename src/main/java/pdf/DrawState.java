package pdf;

/**
 * <code>DrawState</code> holds the current drawing state: paints, line styles,
 * text spacing, scaling and transform.
 */
class DrawState implements Cloneable {

    /**
     * Paint, style and scale fields start with the defaults below; spacing, alignment, modes and
     * the font start at zero or null.
     */
    private int alignment;
    private int renderMode;
    private float lineSpacing;
    private float charSpacing;
    private float wordSpacing;
    private BaseFont font;
    /**
     * createDefault is called separately for each paint.
     */
    private ColorSpace strokePaint = ColorSpace.createDefault();
    private ColorSpace fillPaint = ColorSpace.createDefault();
    private ArgbColor strokeStyle;
    /**
     * The chained assignment gives both styles ArgbColor.Black; strokeStyle is set inside
     * fillStyle's initializer.
     */
    private ArgbColor fillStyle = strokeStyle = ArgbColor.Black;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float alpha = 1f;
    private float miterLimit = 10f;
    private int mode;
    private AffineMatrix transform = new AffineMatrix();

    int getMode() {
        return mode;
    }

    void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    void setMode(int mode) {
        this.mode = mode;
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

    float getAlpha() {
        return alpha;
    }

    void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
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

    void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Returns the live matrix, so changes to it affect this state.
     */
    AffineMatrix getTransform() {
        return transform;
    }

    void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    ColorSpace getStrokePaint() {
        return strokePaint;
    }

    void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    void setAlpha(float alpha) {
        this.alpha = alpha;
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

    float getScaleX() {
        return scaleX;
    }

    float getScaleY() {
        return scaleY;
    }

    ArgbColor getFillStyle() {
        return fillStyle;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    BaseFont getFont() {
        return font;
    }

    float getWordSpacing() {
        return wordSpacing;
    }

    int getAlignment() {
        return alignment;
    }

    float getLineSpacing() {
        return lineSpacing;
    }

    int getRenderMode() {
        return renderMode;
    }

    /**
     * DrawState implements Cloneable, so the catch only wraps the checked exception. Object.clone
     * is shallow, so font, paints and styles are shared with the clone.
     */
    protected Object cloneObject() {
        try { return clone(); }
        catch (CloneNotSupportedException cnse) { throw new IllegalStateException(cnse); }
    }

    /**
     * Only the transform is deep-copied, so the copy's matrix can change independently. Other
     * reference fields stay shared; replace them through setters rather than changing them in
     * place.
     */
    DrawState copy() {
        DrawState result = (DrawState)cloneObject();
        result.transform = transform.copy();
        return result;
    }
}
