/*
 * Pen settings for drawing lines: a required brush, opacity, width, caps, line join, miter limit,
 * and a dash style paired with its dash array. Most setters store values unchanged, while
 * setDashStyle and setDashPattern keep the style number and the array in step. copy produces a
 * shallow clone.
 */
package pdf;

public class DashedPen implements Cloneable {
    public DashedPen(BrushSpec brush) {
        this(brush, 1.0F);
    }

    /**
     * Defaults are applied first: caps, join and dash style 0 with the empty dash array, miter
     * limit 10, and width 0 from the field default. A null brush throws before any argument is
     * kept, and the opacity argument is stored as given with no range check.
     */
    public DashedPen(BrushSpec brush, float opacity) {
        capStyle = 0;
        dashPattern = EMPTY_DASH;
        dashStyle = 0;
        endCap = 0;
        lineJoin = 0;
        miterLimit = 10F;
        startCap = 0;
        this.opacity = 1.0F;
        if (brush == null) {
            throw new IllegalArgumentException("brush");
        } else {
            this.brush = brush;
            this.opacity = opacity;
            return;
        }
    }

    public DashedPen(ArgbColor argbcolor) {
        this(argbcolor, 1.0F);
    }

    /**
     * The color is wrapped in a new ColorAttribute brush and passed to the brush constructor along
     * with the opacity.
     */
    public DashedPen(ArgbColor argbcolor, float f) {
        this((new ColorAttribute(argbcolor)), f);
    }

    public BrushSpec getBrush() {
        return brush;
    }

    public void setOpacity(float f) {
        opacity = f;
    }

    public void setStartCap(int i) {
        startCap = i;
    }

    /**
     * The caller's array is stored without copying, and the style becomes 5, the value for which
     * setDashStyle keeps the current pattern. A null array throws and leaves both fields
     * unchanged.
     */
    public void setDashPattern(float pattern[]) {
        if (pattern == null) {
            throw new IllegalArgumentException("value");
        } else {
            dashPattern = pattern;
            dashStyle = 5;
            return;
        }
    }

    /**
     * Shallow copy through Object.clone: the brush and dash array references are shared with the
     * original, so changing the array's elements affects both pens.
     */
    public DashedPen copy() {
        return (DashedPen) cloneObject();
    }

    public void setWidth(float f) {
        width = f;
    }

    /**
     * Takes the compound line array (stop positions from 0 to 1); it is only checked for null, not
     * kept.
     */
    public void setCompoundArray(float pattern[]) {
        if (pattern == null)
            throw new IllegalArgumentException("value");
    }

    public int getStartCap() {
        return startCap;
    }

    public void setCapStyle(int i) {
        capStyle = i;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Takes the pen alignment (LineFormat.getAlignment); the value is not kept.
     */
    public void setAlignment(int i) {
    }

    public int getCapStyle() {
        return capStyle;
    }

    /**
     * Styles 0 to 4 select shared preset arrays. style 5 keeps the current pattern, and any other
     * value throws.
     */
    public void setDashStyle(int i) {
        dashStyle = i;
        switch (dashStyle) {
            case 0: // '\0'
                dashPattern = EMPTY_DASH;
                break;

            case 1: // '\001'
                dashPattern = DASH_3_1;
                break;

            case 2: // '\002'
                dashPattern = DOT_1_1;
                break;

            case 3: // '\003'
                dashPattern = DASH_3_1_1_1;
                break;

            case 4: // '\004'
                dashPattern = DASH_3_1_X5;
                break;

            case 5: // '\005'
                break;

            default:
                throw new IllegalArgumentException("Unknown dash style.");
        }
    }

    public void setEndCap(int i) {
        endCap = i;
    }

    /**
     * Returns the stored array itself; for styles 0 to 4 this is the static preset shared by every
     * pen.
     */
    public float[] getDashPattern() {
        return dashPattern;
    }

    public int getDashStyle() {
        return dashStyle;
    }

    public int getEndCap() {
        return endCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setLineJoin(int i) {
        lineJoin = i;
    }

    protected Object cloneObject() {
        Object obj;
        try {
            obj = super.clone();
            return obj;
        } catch (CloneNotSupportedException clonenotsupportedexception) {
            // Object.clone throws this only for classes that do not implement Cloneable, which
            // this class does; the checked exception is wrapped as IllegalStateException.
            throw new IllegalStateException(clonenotsupportedexception);
        }
    }

    private float width;

    private int capStyle;

    private float dashPattern[];

    private int dashStyle;

    private int endCap;

    private int lineJoin;

    private float miterLimit;

    private int startCap;

    private float opacity;

    private BrushSpec brush;

    /**
     * Preset arrays for dash styles 1 to 4, plus the empty array for style 0; they are static and
     * shared by all pens.
     */
    private static float DASH_3_1[] = {
            3F, 1.0F
    };

    private static float DASH_3_1_1_1[] = {
            3F, 1.0F, 1.0F, 1.0F
    };

    private static float DASH_3_1_X5[] = {
            3F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F
    };

    private static float DOT_1_1[] = {
            1.0F, 1.0F
    };

    private static float EMPTY_DASH[] = {
    };

}
