package app.rtf;

import pdf.ArgbColor;

/**
 * One border line as the layout draws it: the line width and the distance from the text in
 * points, the line style, the color, and whether the border casts a shadow or frames the text.
 * Like the other keyed entries it is shared through its owner's style table once interned, and an
 * interned instance can no longer be changed.
 */
final class CharFormat2 extends KeyedEntry {
    /**
     * No border: style 0, no width, no spacing.
     */
    static CharFormat2 DEFAULT;

    private float width;
    private int style;
    private ArgbColor color = ArgbColor.TransparentBlack;
    private float spacing;
    private boolean shadow;
    private boolean frame;
    private boolean inherited;

    CharFormat2(InternTables owner, boolean intern) {
        super(owner);
        // As with the other keyed entries, only intern true freezes the instance at construction.
        if (intern) {
            this.hashCode();
        }
    }

    /**
     * Builds a border and returns the instance registered with the owner for equal values.
     */
    static CharFormat2 create(InternTables owner, float width, int style, ArgbColor color, float spacing,
            boolean shadow, boolean frame) {
        CharFormat2 format = new CharFormat2(owner, false);
        format.setWidth(width);
        format.setStyle(style);
        format.setColor(color);
        format.setSpacing(spacing);
        format.setShadow(shadow);
        format.setFrame(frame);
        return intern(format);
    }

    /**
     * Null becomes a new unowned default. Unowned or already interned instances come back as they
     * are; otherwise the first instance registered under an equal key is returned, so callers must
     * use the result.
     */
    static CharFormat2 intern(CharFormat2 format) {
        if (format == null) {
            format = new CharFormat2(null, true);
        }
        if (format.owner == null || format.isValid()) {
            return format;
        }
        CharFormat2 existing = (CharFormat2) format.owner.styles.get(format.getKey());
        if (existing == null) {
            format.owner.styles.put(format.getKey(), format);
            return format;
        }
        return existing;
    }

    /**
     * A changeable copy under the same owner; null gives a new unowned default.
     */
    static CharFormat2 copy(CharFormat2 template) {
        if (template == null) {
            return new CharFormat2(null, true);
        }
        CharFormat2 format = new CharFormat2(template.owner, false);
        format.setWidth(template.getWidth());
        format.setStyle(template.getStyle());
        format.setColor(template.getColor());
        format.setSpacing(template.getSpacing());
        format.setShadow(template.hasShadow());
        format.setFrame(template.hasFrame());
        format.setInherited(template.isInherited());
        return format;
    }

    @Override
    ValueList getKey() {
        // Built on first use and cached, so the key does not follow later setter calls.
        if (super.getKey() == null) {
            super.setKey(new ValueList(Float.valueOf(this.width), Integer.valueOf(this.style), this.color,
                    Float.valueOf(this.spacing), Boolean.valueOf(this.shadow), Boolean.valueOf(this.frame),
                    Boolean.valueOf(this.inherited)));
        }
        return super.getKey();
    }

    /**
     * The room the line takes, in thousandths of a point.
     */
    int measure() {
        return pdf.Angles.toThousandths(this.width);
    }

    /**
     * How far a box's content moves in from this border, in thousandths of a point: the line and
     * its distance from the text, or nothing when no line is drawn.
     */
    int getInsetValue() {
        return isSet() ? pdf.Angles.toThousandths(this.width + this.spacing) : 0;
    }

    /**
     * The border's distance from the page's edge in points (a page border measured from the page
     * puts its line's outer edge there), or 0 when no line is drawn.
     */
    float getFloatValue() {
        return isSet() ? this.spacing : 0F;
    }

    /**
     * True when a line is drawn: a style other than 0 (none).
     */
    boolean isSet() {
        return this.style != 0;
    }

    /**
     * True for a side left without a line of its own, which its table fills in; DEFAULT, which
     * CellBorders.resolveBorder gives for a side inside a vertical merge, is no line and not nil.
     */
    boolean isNil() {
        return !isSet() && this != DEFAULT;
    }

    float getWidth() {
        return this.width;
    }

    void setWidth(float width) {
        this.checkModifiable();
        this.width = width;
    }

    int getStyle() {
        return this.style;
    }

    void setStyle(int style) {
        this.checkModifiable();
        this.style = style;
    }

    ArgbColor getColor() {
        return this.color;
    }

    void setColor(ArgbColor color) {
        this.checkModifiable();
        this.color = color;
    }

    float getSpacing() {
        return this.spacing;
    }

    void setSpacing(float spacing) {
        this.checkModifiable();
        this.spacing = spacing;
    }

    boolean hasShadow() {
        return this.shadow;
    }

    void setShadow(boolean shadow) {
        this.checkModifiable();
        this.shadow = shadow;
    }

    boolean hasFrame() {
        return this.frame;
    }

    void setFrame(boolean frame) {
        this.checkModifiable();
        this.frame = frame;
    }

    /**
     * True when the border was not set on the cell itself but taken over from its table.
     */
    boolean isInherited() {
        return this.inherited;
    }

    void setInherited(boolean inherited) {
        this.checkModifiable();
        this.inherited = inherited;
    }

    static {
        DEFAULT = new CharFormat2(null, true);
    }
}
