package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.Equality;
import pdf.Angles;

/**
 * Represents line drawing properties: the drawing style, width, color,
 * distance from text and dash pattern settings of a single line.
 */
public class LineStyle implements Cloneable2, Mergeable2, Cloneable {
    /**
     * Shared instance holding the default settings.
     */
    static LineStyle DEFAULT = new LineStyle();

    /**
     * Style code. 0 means no line, and codes of 64 or more switch width storage to plain whole
     * units (see isExtended).
     */
    private int style;
    /**
     * Stored in the unit Angles.toEighthPoints produces, unless the style is extended, when
     * it is stored as truncated whole units.
     */
    private int lineWidth;
    private ArgbColor lineCap = ArgbColor.TransparentBlack;
    private String colorSpec;
    private int distanceFromText;
    private String fontFamily;
    private boolean outlined;
    private boolean scaled;
    private String shadowColor;
    /**
     * While this is non-null, every resolved getter reads the entry at parentIndex in this store,
     * and this object's own fields are ignored.
     */
    private IndexedStore4 parent;
    private int parentIndex;

    private static HashMap scaleFactors;
    private static HashMap dashPatterns = new HashMap();

    static {
        // Dash on/off lengths per style, in multiples of the line width; dashPatternFor scales a
        // copy.
        dashPatterns.put(Integer.valueOf(6), new float[]{1.0f, 1.0f});
        dashPatterns.put(Integer.valueOf(22), new float[]{4.0f, 1.0f});
        dashPatterns.put(Integer.valueOf(7), new float[]{4.0f, 4.0f});
        dashPatterns.put(Integer.valueOf(8), new float[]{7.0f, 3.0f, 3.0f, 3.0f});
        dashPatterns.put(Integer.valueOf(9), new float[]{6.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f});
        scaleFactors = new HashMap();
        scaleFactors.put(Integer.valueOf(6), Float.valueOf(2.0f));
        scaleFactors.put(Integer.valueOf(22), Float.valueOf(5.0f));
        scaleFactors.put(Integer.valueOf(7), Float.valueOf(8.0f));
        scaleFactors.put(Integer.valueOf(8), Float.valueOf(16.0f));
        scaleFactors.put(Integer.valueOf(9), Float.valueOf(16.0f));
    }

    private static HashMap gapPatterns = new HashMap();

    static {
        // Per-style parts of a multi-line style. Non-negative entries scale with the line width;
        // negative ones are fixed lengths taken as their absolute value.
        gapPatterns.put(Integer.valueOf(3), new float[]{1.0f, 1.0f, 1.0f});
        gapPatterns.put(Integer.valueOf(10), new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
        gapPatterns.put(Integer.valueOf(11), new float[]{1.0f, -0.75f, -0.75f});
        gapPatterns.put(Integer.valueOf(12), new float[]{-0.75f, -0.75f, 1.0f});
        gapPatterns.put(Integer.valueOf(14), new float[]{1.0f, 0.5f, 0.5f});
        gapPatterns.put(Integer.valueOf(15), new float[]{0.5f, 0.5f, 1.0f});
        gapPatterns.put(Integer.valueOf(17), new float[]{-1.5f, 1.0f, -0.75f});
        gapPatterns.put(Integer.valueOf(18), new float[]{-0.75f, 1.0f, -1.5f});
        gapPatterns.put(Integer.valueOf(13), new float[]{-0.75f, -0.75f, 1.0f, -0.75f, -0.75f});
        gapPatterns.put(Integer.valueOf(16), new float[]{0.5f, 0.5f, 1.0f, 0.5f, 0.5f});
        gapPatterns.put(Integer.valueOf(19), new float[]{-0.75f, 1.0f, -1.5f, 1.0f, -0.75f});
        gapPatterns.put(Integer.valueOf(24), new float[]{0.25f, 0.0f, 1.0f, 0.0f, 0.25f});
        gapPatterns.put(Integer.valueOf(25), new float[]{0.25f, 0.0f, 1.0f, 0.0f, 0.25f});
    }

    private static HashMap pairedStyles = new HashMap();

    static {
        // Each pair is stored one way only, so isPairedStyle checks both directions.
        pairedStyles.put(Integer.valueOf(11), 12);
        pairedStyles.put(Integer.valueOf(14), 15);
        pairedStyles.put(17, 18);
    }

    /**
     * Creates a fresh instance of this class.
     */
    LineStyle() {
        // Clears the parent and sets every drawing attribute to "no line".
        reset();
    }

    /**
     * Creates a fresh instance of this class.
     *
     * @param style         the style.
     * @param lineWidth     the line width.
     * @param color the color.
     */
    LineStyle(int style, int lineWidth, ArgbColor color) {
        // The width is stored raw, with no clamping and no unit conversion.
        this.style = style;
        this.lineWidth = lineWidth;
        lineCap = color;
    }

    /**
     * Creates a fresh instance of this class.
     *
     * @param parent the parent.
     * @param index  the index.
     */
    LineStyle(IndexedStore4 parent, int index) {
        // Fields keep their declared defaults; the getters read through the parent until a setter
        // detaches.
        this.parent = parent;
        parentIndex = index;
    }

    /**
     * Gets the parent.
     *
     * @return the parent.
     */
    private LineStyle getParent() {
        return (LineStyle) parent.getValue(parentIndex);
    }

    /**
     * Removes any inherited attributes if necessary.
     */
    private void detachFromParent() {
        if (hasParent()) {
            // Copy before clearing the parent, because getParent needs it. The copy leaves this
            // object with the values it showed while inherited.
            copyFrom(getParent());
            parent = null;
        }
    }

    /**
     * Sets the line width checked.
     *
     * @param lineWidth the line width.
     * @param throwException   the throw exception.
     */
    private void setLineWidthChecked(double lineWidth, boolean throwException) {
        double num;
        // Out of range is either an error or clamped to 0..31, depending on throwException.
        if (lineWidth < 0.0) {
            if (throwException) {
                throw new IllegalArgumentException("Parameter name: lineWidth");
            }
            num = 0.0;
        } else if (lineWidth > 31.0) {
            if (throwException) {
                throw new IllegalArgumentException("Parameter name: lineWidth");
            }
            num = 31.0;
        } else {
            num = lineWidth;
        }
        // Detach first so isExtended below reads the current resolved style.
        detachFromParent();
        int num2;
        if (!isExtended()) {
            num2 = Angles.toEighthPoints(num);
        } else {
            num2 = (int) num;
        }
        setRawLineWidth(num2);
        // A positive width on an unstyled line turns it into style 1. setStyle(1) does not reset
        // the width, so there is no recursion.
        if ((num > 0.0) && (getStyle() == 0)) {
            setStyle(1);
        }
    }

    /**
     * Checks whether a line of the given style and computed dash length is drawn.
     *
     * @param style             the style.
     * @param computedDashLength the computed dash length.
     * @return true when the condition is satisfied; otherwise, false.
     */
    static boolean hasDash(int style, float computedDashLength) {
        // A line is drawn only when it has a style and a positive length.
        return (style != 0) && (computedDashLength > 0.0f);
    }

    /**
     * Determines whether paired style is satisfied.
     *
     * @param style         the style.
     * @param pairedStyleCode the paired style code.
     * @return true when the condition is satisfied; otherwise, false.
     */
    static boolean isPairedStyle(int style, int pairedStyleCode) {
        // Symmetric: (11,12) and (12,11) both return true. A style is never paired with itself
        // here, so (11,11) returns false.
        if (pairedStyles.containsKey(Integer.valueOf(style)) && (((Integer) pairedStyles.get(Integer.valueOf(style))).intValue() == pairedStyleCode)) {
            return true;
        }
        return pairedStyles.containsKey(Integer.valueOf(pairedStyleCode)) && (((Integer) pairedStyles.get(Integer.valueOf(pairedStyleCode))).intValue() == style);
    }

    /**
     * Sets the distance checked.
     *
     * @param distanceFromText          the distance from text.
     * @param throwException the throw exception.
     */
    private void setDistanceChecked(double distanceFromText, boolean throwException) {
        double num;
        // Negative values and values above 31 throw or clamp, depending on throwException. The
        // kept value is then truncated, so 2.7 is stored as 2.
        if (distanceFromText < 0.0) {
            if (throwException) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }
            num = 0.0;
        } else if (distanceFromText > 31.0) {
            if (throwException) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }
            num = 31.0;
        } else {
            num = distanceFromText;
        }
        detachFromParent();
        setRawDistance((int) num);
    }

    /**
     * Dash pattern for.
     *
     * @param style        the style.
     * @param factor the factor.
     * @return the resulting value.
     */
    static float[] dashPatternFor(int style, float factor) {
        int i;
        // Styles without a dash pattern return null. A copy is scaled so the shared table is left
        // unchanged. Example: style 8 with factor 2 gives {14, 6, 6, 6}.
        float[] patternLengths = (float[]) dashPatterns.get(Integer.valueOf(style));
        if (patternLengths == null) {
            return null;
        }
        float[] newPattern = new float[patternLengths.length];
        System.arraycopy(patternLengths, 0, newPattern, 0, patternLengths.length);
        for (i = 0; i < newPattern.length; i++) {
            newPattern[i] = newPattern[i] * factor;
        }
        return newPattern;
    }

    /**
     * Gap pattern for.
     *
     * @param style        the style.
     * @param factor the factor.
     * @return the resulting value.
     */
    static float[] gapPatternFor(int style, float factor) {
        int i;
        // Styles without a gap pattern give the single part {factor}.
        float[] patternLengths = (float[]) gapPatterns.get(Integer.valueOf(style));
        if (patternLengths == null) {
            return new float[]{factor};
        }
        float[] newPattern = new float[patternLengths.length];
        System.arraycopy(patternLengths, 0, newPattern, 0, patternLengths.length);
        for (i = 0; i < newPattern.length; i++) {
            // Example: style 11 with factor 2 gives {2, 0.75, 0.75}; the negative entries stay
            // fixed.
            if (newPattern[i] >= 0.0f) {
                newPattern[i] = newPattern[i] * factor;
            } else {
                newPattern[i] = Math.abs(newPattern[i]);
            }
        }
        return newPattern;
    }

    /**
     * Computes the total dash length.
     *
     * @param style         the style.
     * @param effectiveWidth the effective width.
     * @return the computed total dash length.
     */
    static float totalDashLength(int style, float effectiveWidth) {
        float factor;
        // Total thickness a style occupies for the given width.
        switch (style) {
            case 0:
                return 0.0f;
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
                return effectiveWidth;
            // Fixed 0.75 whatever the width.
            case 2:
            case 5:
                return 0.75f;
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                // Sum of all parts. Example: style 11 with width 2 gives 2 + 0.75 + 0.75 = 3.5;
                // style 24 with width 2 gives 0.5 + 0 + 2 + 0 + 0.5 = 3.
                float totalLength = 0.0f;
                for (float lengthPart : gapPatternFor(style, effectiveWidth)) {
                    totalLength = totalLength + lengthPart;
                }
                return totalLength;
            case 20:
                factor = 2.5f;
                break;
            case 21:
                factor = 6.75f;
                break;
            default:
                return effectiveWidth;
        }
        // Only reached for styles 20 and 21. Example: style 21 with width 2 gives 13.5.
        return effectiveWidth * factor;
    }

    /**
     * Copies from.
     *
     * @param source the source.
     */
    private void copyFrom(LineStyle source) {
        if (source == null) {
            throw new IllegalArgumentException("src");
        }
        // Resolved values are read through the getters. The parent link is copied too, and
        // detachFromParent then clears it. fontFamily, colorSpec and shadowColor are not copied.
        parent = source.parent;
        parentIndex = source.parentIndex;
        style = source.getStyle();
        lineWidth = source.getRawLineWidth();
        lineCap = source.getLineCap();
        distanceFromText = source.getRawDistance();
        outlined = source.isOutlined();
        scaled = source.isScaled();
    }

    /**
     * Reports whether valid style.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean isValidStyle() {
        // Only 0..27 pass, so extended styles (64 and above) report false.
        return (getStyle() >= 0) && (getStyle() <= 27);
    }

    /**
     * Changes the line width to the new value.
     *
     * @param lineWidth the line width.
     */
    void setLineWidth(double lineWidth) {
        setLineWidthChecked(lineWidth, false);
    }

    /**
     * Sets the raw line width.
     *
     * @param lineWidth the line width.
     */
    void setRawLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Sets the line cap.
     *
     * @param lineCap the line cap.
     */
    void setLineCap(ArgbColor lineCap) {
        // Every attribute setter detaches first, so the other inherited values are kept as own
        // values.
        detachFromParent();
        this.lineCap = lineCap;
    }

    /**
     * Sets the font family.
     *
     * @param fontFamily the font family.
     */
    void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Sets the scaled.
     *
     * @param scaled the scaled.
     */
    void setScaled(boolean scaled) {
        detachFromParent();
        this.scaled = scaled;
    }

    /**
     * Reports whether the attributes are inherited from a parent.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    @Override
    public boolean hasNext() {
        // Reports inheritance; next() throws IllegalStateException while this is true.
        return hasParent();
    }

    /**
     * Matches the attributes.
     *
     * @param other the other.
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean matchesAttributes(LineStyle other) {
        // Compares resolved values, so an inherited style matches a detached one with the same
        // effective attributes.
        if (getStyle() != other.getStyle()) {
            return false;
        }
        if (getLineWidth() != other.getLineWidth()) {
            return false;
        }
        if (!getLineCap().equals(other.getLineCap())) {
            return false;
        }
        if (getDistanceFromText() != other.getDistanceFromText()) {
            return false;
        }
        if (isScaled() != other.isScaled()) {
            return false;
        }
        return isOutlined() == other.isOutlined();
    }

    /**
     * Matches the inherited.
     *
     * @param other          the other.
     * @param ignoreStyleOut receives whether the two styles form a pair.
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean matchesInherited(LineStyle other, boolean[] ignoreStyleOut) {
        // Applies only to styled lines whose style has a gap pattern, that is a dash count of 3 or
        // 5. ignoreStyleOut needs at least one element and is always written.
        if (isStyled() && (getDashCount() != 1)) {
            ignoreStyleOut[0] = sharesStyle(other);
            return ((getStyle() == other.getStyle()) || ignoreStyleOut[0])
                    && getLineWidth() == other.getLineWidth() && isScaled() == other.isScaled();
        }
        ignoreStyleOut[0] = false;
        return false;
    }

    /**
     * Reports whether merge.
     *
     * @param checked the checked.
     * @return true when the condition is satisfied; otherwise, false.
     */
    @Override
    public boolean canMerge(Mergeable2 checked) {
        // Throws ClassCastException for anything that is not a LineStyle.
        return matchesAttributes((LineStyle) checked);
    }

    /**
     * Returns a detached clone of this line style.
     *
     * @return the clone.
     */
    @Override
    public Cloneable2 next() {
        return cloneDetached();
    }

    /**
     * Sets the color spec.
     *
     * @param colorSpec the color spec.
     */
    void setColorSpec(String colorSpec) {
        this.colorSpec = colorSpec;
    }

    /**
     * Sets the outlined.
     *
     * @param outlined the outlined.
     */
    public void setOutlined(boolean outlined) {
        detachFromParent();
        this.outlined = outlined;
    }

    /**
     * Matches the if styled.
     *
     * @param other the other.
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean matchesIfStyled(LineStyle other) {
        return isStyled() && matchesAttributes(other);
    }

    /**
     * Sets the distance.
     *
     * @param distanceFromText the distance from text.
     */
    void setDistance(double distanceFromText) {
        setDistanceChecked(distanceFromText, false);
    }

    /**
     * Sets the raw distance.
     *
     * @param distanceFromText the distance from text.
     */
    void setRawDistance(int distanceFromText) {
        this.distanceFromText = distanceFromText;
    }

    /**
     * Resets this object to its initial state.
     */
    public void reset() {
        parent = null;
        style = 0;
        lineWidth = 0;
        lineCap = ArgbColor.TransparentBlack;
        distanceFromText = 0;
        outlined = false;
        scaled = false;
    }

    /**
     * Sets the distance strict.
     *
     * @param distanceFromText the distance from text.
     */
    public void setDistanceStrict(double distanceFromText) {
        setDistanceChecked(distanceFromText, true);
    }

    /**
     * Sets the style.
     *
     * @param style the style.
     */
    public void setStyle(int style) {
        detachFromParent();
        this.style = style;
        // Style 0 forces the width to 0. 0 is in range, so the strict setter cannot throw here.
        if (style == 0) {
            setLineWidthStrict(0.0);
        }
    }

    /**
     * Sets the shadow color.
     *
     * @param shadowColor the shadow color.
     */
    void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Shares the style.
     *
     * @param other the other.
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean sharesStyle(LineStyle other) {
        return isPairedStyle(getStyle(), other.getStyle());
    }

    /**
     * Computes the dash length.
     *
     * @return the computed dash length.
     */
    float computeDashLength() {
        return totalDashLength(getStyle(), (float) getEffectiveLineWidth());
    }

    /**
     * Sets the line width strict.
     *
     * @param lineWidth the line width.
     */
    public void setLineWidthStrict(double lineWidth) {
        setLineWidthChecked(lineWidth, true);
    }

    /**
     * Gets the distance from text.
     *
     * @return the distance from text.
     */
    public double getDistanceFromText() {
        if (hasParent()) {
            return getParent().getDistanceFromText();
        }
        return distanceFromText;
    }

    /**
     * Determines whether this object equals the specified value.
     *
     * @param obj the obj.
     * @return true when the objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Only an exact LineStyle can be equal; subclasses never are.
        if (Equality.isSameReference(null, obj)) {
            return false;
        }
        if (Equality.isSameReference(this, obj)) {
            return true;
        }
        if (obj.getClass() != LineStyle.class) {
            return false;
        }
        return matchesAttributes((LineStyle) obj);
    }

    /**
     * Gets the hash code.
     *
     * @return the hash code.
     */
    @Override
    public int hashCode() {
        // Mixes the resolved values, as compared by equals, with multiplier 397.
        int hashCode = (((getStyle() * 397) ^ Double.valueOf(getLineWidth()).hashCode()) * 397) ^ (getLineCap() != null ? getLineCap().hashCode() : 0);
        hashCode = (hashCode * 397) ^ Double.valueOf(getDistanceFromText()).hashCode();
        hashCode = (hashCode * 397) ^ Boolean.valueOf(isOutlined()).hashCode();
        return (hashCode * 397) ^ Boolean.valueOf(isScaled()).hashCode();
    }

    /**
     * Gets the style.
     *
     * @return the style.
     */
    public int getStyle() {
        if (hasParent()) {
            return getParent().getStyle();
        }
        return style;
    }

    /**
     * Gets the line width.
     *
     * @return the line width.
     */
    public double getLineWidth() {
        if (hasParent()) {
            return getParent().getLineWidth();
        }
        // Extended styles store whole units and return them unconverted.
        if (!isExtended()) {
            return Angles.eighthsToDouble(lineWidth);
        }
        return lineWidth;
    }

    /**
     * Reports whether outlined.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    public boolean isOutlined() {
        if (hasParent()) {
            return getParent().isOutlined();
        }
        return outlined;
    }

    /**
     * Checks whether a parent.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean hasParent() {
        return parent != null;
    }

    /**
     * Reports whether styled.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    public boolean isStyled() {
        return getStyle() != 0;
    }

    /**
     * Clones the object.
     *
     * @return the cloned object.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            // LineStyle implements Cloneable, so this path is not expected to be reached.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Gets the effective line width.
     *
     * @return the effective line width.
     */
    double getEffectiveLineWidth() {
        double lineWidth = getLineWidth();
        // A zero width on a styled line is treated as 0.25 so the line still has a length; an
        // unstyled line stays 0.
        if (lineWidth != 0.0) {
            return lineWidth;
        }
        if (!isStyled()) {
            return 0.0;
        }
        return 0.25;
    }

    /**
     * Reports whether extended.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean isExtended() {
        // Uses the resolved style, so an inherited extended style also changes the width units.
        return getStyle() >= 64;
    }

    /**
     * Gets the total width.
     *
     * @return the total width.
     */
    float getTotalWidth() {
        // Example: style 1, width 1, outlined, distance 2 gives 1 * 2 + 2 = 4.
        if (!isStyled()) {
            return 0.0f;
        }
        float dashLength = computeDashLength();
        if (isOutlined()) {
            dashLength *= 2.0f;
        }
        return dashLength + ((float) getDistanceFromText());
    }

    /**
     * Gets the line cap.
     *
     * @return the line cap.
     */
    ArgbColor getLineCap() {
        if (hasParent()) {
            return getParent().getLineCap();
        }
        return lineCap;
    }

    /**
     * Reports whether scaled.
     *
     * @return true when the condition is satisfied; otherwise, false.
     */
    boolean isScaled() {
        if (hasParent()) {
            return getParent().isScaled();
        }
        return scaled;
    }

    /**
     * Gets the font family.
     *
     * @return the font family.
     */
    String getFontFamily() {
        return fontFamily;
    }

    /**
     * Gets the color spec.
     *
     * @return the color spec.
     */
    String getColorSpec() {
        return colorSpec;
    }

    /**
     * Gets the shadow color.
     *
     * @return the shadow color.
     */
    String getShadowColor() {
        return shadowColor;
    }

    /**
     * Gets the raw line width.
     *
     * @return the raw line width.
     */
    int getRawLineWidth() {
        return lineWidth;
    }

    /**
     * Gets the raw distance.
     *
     * @return the raw distance.
     */
    int getRawDistance() {
        return distanceFromText;
    }

    /**
     * Gets the dash count.
     *
     * @return the dash count.
     */
    int getDashCount() {
        float[] patternWidths = (float[]) gapPatterns.get(Integer.valueOf(getStyle()));
        // Styles without a gap pattern count as a single line.
        return patternWidths == null ? 1 : patternWidths.length;
    }

    /**
     * Clones the detached.
     *
     * @return the resulting line style.
     */
    LineStyle cloneDetached() {
        if (hasParent()) {
            // An inherited instance cannot be cloned; detach it first. The clone is a shallow
            // Object.clone copy.
            throw new IllegalStateException("Cannot clone an inherited attribute.");
        }
        return (LineStyle) cloneObject();
    }
}
