package app.rtf;

import pdf.SortedKeyMap;
import pdf.Angles;

/**
 * Setters store values through Angles.toTwentiethPoints, and getters read them back with
 * twentiethsToDouble, so each key holds an Integer.
 */
public class ShapeFormat implements IndexedStore4 {
    private static SortedKeyMap ATTR_IDS;

    static {
        ATTR_IDS = new SortedKeyMap();
        ATTR_IDS.add(Integer.valueOf(3), Integer.valueOf(2130));
        ATTR_IDS.add(Integer.valueOf(1), Integer.valueOf(2140));
        ATTR_IDS.add(Integer.valueOf(0), Integer.valueOf(2150));
        ATTR_IDS.add(Integer.valueOf(2), Integer.valueOf(2160));
    }

    private NoteProperties tabs;
    private IndexedStore2 attrs;
    private DocumentSettings options;

    ShapeFormat(IndexedStore2 attrs, DocumentSettings options) {
        this.attrs = attrs;
        this.options = options;
    }

    private void storeRaw(int key, Object value) {
        attrs.set(key, value);
    }

    // Uses the directly set value and falls back to the inherited one.
    private Object lookup(int key) {
        Object v = attrs.removeAt(key);

        // When neither value is set, v stays null and the caller's unboxing throws
        // NullPointerException.
        if (v == null) {
            v = attrs.get3(key);
        }

        return v;
    }

    /**
     * Worked example, not bidi: width 20, height 5 and first line 3 give a text top of 15, a line
     * height of 3 and a space before of 12.
     */
    float getSpaceBefore() {
        return (getTextTop() - getLineHeight());
    }

    /**
     * getValue reads only the inherited value and getLabel only the direct one; lookup combines
     * both.
     */
    @Override
    public Object getValue(int key) {
        return attrs.get3(key);
    }

    public void setLeftIndent(double p) {
        attrs.set(2310, Angles.toTwentiethPoints(p));
    }

    @Override
    public void setValue(int key, Object value) {
        attrs.set(key, value);
    }

    /**
     * Example, not bidi: right indent 30, left indent 5, inner height 10 and hanging indent 2 give
     * a space after of 25 - 12 = 13.
     */
    float getSpaceAfter() {
        return getBoxBottom() - getTextBottom();
    }

    @Override
    public Object getLabel(int key) {
        return attrs.removeAt(key);
    }

    public void setTextBottom(double line) {
        this.storeRaw(2330, Angles.toTwentiethPoints(line));
    }

    public void setTextTop(double p) {
        attrs.set(2320, Angles.toTwentiethPoints(p));
    }

    /**
     * Changing the outline swaps width and right indent; for example, width 10 and right indent 4
     * become 4 and 10. Setting the current value changes nothing.
     */
    public void setOutline(int value) {
        if (getOutline() != value) {
            attrs.set(2210, value);
            double rightIndent = getWidth();
            setWidth(getRightIndent());
            setRightIndent(rightIndent);
        }
    }

    /**
     * isFilled and isOutlined never hold together, and both are false when the gutter is at the
     * top.
     */
    boolean isFilled() {
        return options.isGutterOnSide() && !isBold();
    }

    public void setFirstLine(double line) {
        this.storeRaw(2280, Angles.toTwentiethPoints(line));
    }

    public void setWeight(int value) {
        attrs.set(2030, value);
    }

    boolean isOutlined() {
        return options.isGutterOnSide() && isBold();
    }

    float getLineHeight() {
        double line = 0.0D;

        if (isFilled()) {
            line = getHangingIndent();
        }

        return (float) (getFirstLine() + line);
    }

    public void setRightIndent(double p) {
        attrs.set(2270, Angles.toTwentiethPoints(p));
    }

    float getTextTop() {
        double line = 0.0D;

        if (isOutlined()) {
            line = getHangingIndent();
        }

        return (float) (getWidth() - getHeight() - line);
    }

    public void setWidth(double value) {
        this.storeRaw(2260, Angles.toTwentiethPoints(value));
    }

    /**
     * Hanging indent is added here only when the gutter is at the top. getTextTop and getLineHeight
     * add it only when the gutter is on the side.
     */
    float getTextBottom() {
        double line = 0.0D;

        if (!options.isGutterOnSide()) {
            line = getHangingIndent();
        }

        return (float) (getInnerHeight() + line);
    }

    public void setHeight(double value) {
        this.storeRaw(2290, Angles.toTwentiethPoints(value));
    }

    float getBoxBottom() {
        return (float) (getRightIndent() - getLeftIndent());
    }

    public void setInnerHeight(double p) {
        attrs.set(2300, Angles.toTwentiethPoints(p));
    }

    int getAlignment() {
        Object alignment = this.lookup(2440);
        return ((Integer) alignment).intValue();
    }

    public double getLeftIndent() {
        Object p = this.lookup(2310);
        return Angles.twentiethsToDouble(((Integer) p).intValue());
    }

    /**
     * Tab stops are created on first use and share this object's attrs store.
     */
    public NoteProperties getTabStops() {
        if (this.tabs == null) {
            this.tabs = new NoteProperties(this.attrs, 1);
        }

        return this.tabs;
    }

    /**
     * The section's footnote options (position, number format, start and restart), a view over
     * this object's attrs store as getTabStops is for the endnote options (keys 100 above).
     */
    public NoteProperties getFootnoteOptions() {
        return new NoteProperties(this.attrs, 0);
    }

    public double getHangingIndent() {
        Object hangingIndent = this.lookup(2312);
        return Angles.twentiethsToDouble(((Integer) hangingIndent).intValue());
    }

    public double getFirstLine() {
        Object line = this.lookup(2280);
        return Angles.twentiethsToDouble(((Integer) line).intValue());
    }

    public boolean isVisible() {
        return options.visible;
    }

    /**
     * The color of the page the section is laid out on: the fill of the document's background
     * shape (what setBackgroundColor stores), or the shape default (white) when the document has
     * no background.
     */
    java.awt.Color getBackgroundColor() {
        ShapeObject background = ((SectionNode) attrs).getDocument().getBackground();
        pdf.ArgbColor color = background != null ? background.getLine().getStrokeColorValue()
                : (pdf.ArgbColor) StyleDefaults.getProperty(385);
        return color.toAwtColor();
    }

    // True when odd and even pages have their own headers and footers; the default header and
    // footer are then written as the odd-page ones (\headerr, \footerr).
    boolean isXmlMode() {
        return options.evenAndOddHeaders;
    }

    public int getOutline() {
        Object k = this.lookup(2210);
        return ((Integer) k).intValue();
    }

    public double getRightIndent() {
        Object p = this.lookup(2270);
        return Angles.twentiethsToDouble(((Integer) p).intValue());
    }

    public int getSpacing() {
        Object before = this.lookup(2010);
        return ((Integer) before).intValue();
    }

    public double getWidth() {
        Object width = this.lookup(2260);
        return Angles.twentiethsToDouble(((Integer) width).intValue());
    }

    public double getHeight() {
        Object height = this.lookup(2290);
        return Angles.twentiethsToDouble(((Integer) height).intValue());
    }

    public boolean isBold() {
        Object bold = this.lookup(2410);
        return ((Boolean) bold).booleanValue();
    }

    public int getWeight() {
        Object weight = this.lookup(2030);
        return ((Integer) weight).intValue();
    }

    public double getInnerHeight() {
        Object innerHeight = this.lookup(2300);
        return Angles.twentiethsToDouble(((Integer) innerHeight).intValue());
    }
}
