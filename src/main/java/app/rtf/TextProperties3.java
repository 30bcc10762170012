package app.rtf;

import java.awt.Color;
import pdf.ArgbColor;
import pdf.StringUtil;
import pdf.Angles;

/**
 * Character formatting view over an IndexedStore keyed by property number. Reads resolve through
 * StyleResolver, while writes always go straight into the local store.
 */
public class TextProperties3 implements IndexedStore4, ItemSource {

    private IndexedStore store;
    private StyleCollection owner;

    /**
     * The no-argument constructor passes a null owner, so getStyle and setCharacterStyle cannot be
     * used on such an instance.
     */
    TextProperties3(IndexedStore store, StyleCollection owner) {
        this.store = store;
        this.owner = owner;
    }

    TextProperties3() {
        this(new FormatProperties(), null);
    }

    public double getFontSizeSpecial() {
        return Angles.halfToDouble(((Integer) getProperty(200)).intValue());
    }

    ArgbColor getFillColorHolder() {
        return (ArgbColor) getProperty(160);
    }

    private void setBoolean(int key, boolean value) {
        store.put(key, BoolExpression.of(value));
    }

    public int getIndentLevel() {
        return (Integer) getProperty(290);
    }

    ArgbColor getShadingColor() {
        return (ArgbColor) getProperty(450);
    }

    /**
     * Reads only the local store and falls back to the FormatProperties default for key 50, not to
     * a value resolved through StyleResolver.
     */
    int getStyleIndex() {
        Object value = store.get2(50);
        return ((Integer) (value != null ? value : FormatProperties.getProperty(50))).intValue();
    }

    int getVerticalAlign() {
        return (Integer) getProperty(210);
    }

    /**
     * Created on first use and stored under key 370, so later calls return the same instance and
     * edits made through it are kept.
     */
    public ShadingSpec getShadowFormat() {
        ShadingSpec result = (ShadingSpec) store.get2(370);
        if (result == null) {
            result = new ShadingSpec(this, 370);
            store.put(370, result);
        }
        return result;
    }

    public boolean isBold() {
        return getFlag(100);
    }

    public boolean isUnderline() {
        return getFlag(110);
    }

    /** Whether the text appears in all caps. */
    public boolean isAllCaps() {
        return getFlag(80);
    }

    /**
     * 10 is the fallback identifier passed when the stored style index is not found.
     */
    public Style getStyle() {
        return owner.getStyleOrFallback(getStyleIndex(), 10);
    }

    public String getStyleName() {
        return getStyle().getName();
    }

    public boolean isSuperscript() {
        // Vertical alignment 2 means superscript and 1 means subscript. Any other value is
        // neither.
        return getVerticalAlign() == 2;
    }

    public boolean isSubscript() {
        return getVerticalAlign() == 1;
    }

    public int getSpacing() {
        Object property = getProperty(140);
        return ((Integer) property).intValue();
    }

    /** Returns the name of an ASCII font. */
    public String getFontName() {
        // Only the ASCII slot is read, and the high-ANSI, East Asian and complex slots are
        // ignored.
        return getAsciiFont();
    }

    int getLineSpacingRaw() {
        return (Integer) getProperty(150);
    }

    /**
     * Looks at the local store only, so a value that would come from StyleResolver still counts as
     * absent.
     */
    boolean hasValue(int key) {
        return store.get2(key) != null;
    }

    public boolean isRtl() {
        return getFlag(60);
    }

    int getKindCode() {
        return (Integer) getProperty(400);
    }

    @Override
    public Object getLabel(int index) {
        // Returns null for an unset key, unlike getItem and getValue, which go through getAt.
        return store.get2(index);
    }

    public void clear() {
        store.clear();
    }

    public boolean isHidden() {
        return getFlag(90);
    }

    public LineStyle getLineStyle() {
        LineStyle result = (LineStyle) store.get2(360);
        if (result == null) {
            result = new LineStyle(this, 360);
            store.put(360, result);
        }
        return result;
    }

    public boolean isSmallCapsFlag() {
        return getFlag(120);
    }

    /** Returns the name of a complex font. */
    public String getComplexFont() {
        return (String) getProperty(240);
    }

    public boolean isStrike() {
        return getFlag(265);
    }

    public boolean isOutline() {
        return getFlag(300);
    }

    public int getBorderIndex() {
        return (Integer) getProperty(380);
    }

    public double getFontSize() {
        return Angles.halfToDouble(((Integer) getProperty(190)).intValue());
    }

    /** Returns the name of a fully international font. */
    public String getHAnsiFont() {
        return (String) getProperty(270);
    }

    public boolean isBidiFlag() {
        return getFlag(70);
    }

    public boolean isOutlined() {
        return getFlag(130);
    }

    /** Returns the name of an Asian-language font. */
    public String getEastAsiaFont() {
        return (String) getProperty(235);
    }

    public Color getColor() {
        return getFillColorHolder().toAwtColor();
    }

    public boolean isDoubleStrike() {
        return getFlag(170);
    }

    public double getLineSpacing() {
        return Angles.twentiethsToDouble(getLineSpacingRaw());
    }

    public boolean isShadow() {
        return getFlag(180);
    }

    public double getSpacingPoints() {
        return Angles.halfToDouble(((Integer) getProperty(350)).intValue());
    }

    ArgbColor getBaseColor() {
        return (ArgbColor) getProperty(20);
    }

    private boolean getFlag(int key) {
        return ((BoolExpression) getProperty(key)).toBoolean();
    }

    IndexedStore getStore() {
        return store;
    }

    public int getPosition() {
        return (Integer) getProperty(340);
    }

    public void setFontSizeSpecial(double value) {
        store.put(200, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    void setShadingColor(ArgbColor value) {
        store.put(450, value);
    }

    public boolean isEmbossed() {
        return getFlag(250);
    }

    @Override
    public void setValue(int propNumber, Object value) {
        store.put(propNumber, value);
    }

    /** Sets the character style. */
    public void setCharacterStyle(Style style) {
        // The checks run in order: null, then owning document, then type 2 (character style). Only
        // the style's unique id is stored.
        if (style == null) {
            throw new IllegalArgumentException("value");
        }
        if (style.getFontTable() != owner.getDocument()) {
            throw new IllegalArgumentException("This style belongs to a different document.");
        }
        if (style.getType() != 2) {
            throw new IllegalArgumentException("This style is not a character style.");
        }
        setStyleIndex(style.getUniqueId());
    }

    @Override
    public Object getItem(int propNumber) {
        return store.getAt(propNumber);
    }

    @Override
    public Object getValue(int i) {
        return store.getAt(i);
    }

    int getFlagBits() {
        // Bit 1 is RTL and bit 2 is bidi. For example, both set gives 3.
        int result = 0;
        if (isRtl()) result |= 1;
        if (isBidiFlag()) result |= 2;
        return result;
    }

    /** Sets a kerning value. */
    public void setKerning(int value) {
        store.put(390, Integer.valueOf(value));
    }

    public void setIndentLevel(int value) {
        store.put(290, Integer.valueOf(value));
    }

    public void setBorderIndex(int value) {
        // The same value is written under keys 380 and 410. getBorderIndex reads only 380.
        store.put(380, Integer.valueOf(value));
        store.put(410, Integer.valueOf(value));
    }

    public void setHidden(boolean value) {
        setBoolean(90, value);
    }

    public void setFontSize(double value) {
        store.put(190, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    public void setSmallCaps(boolean value) {
        setBoolean(120, value);
    }

    void setBaseColor(ArgbColor value) {
        store.put(20, value);
    }

    public int getKerning() {
        Object property = getProperty(390);
        return ((Integer) property).intValue();
    }

    void setVerticalAlign(int value) {
        store.put(210, Integer.valueOf(value));
    }

    /**
     * The constants are float literals widened to double. For example, a 10-point underlined
     * superscript outside a menu gives 10 × 0.8 × 0.62 = 4.96.
     */
    float computeSize(boolean inMenu) {
        double size = getFontSize();
        if (!inMenu && isUnderline())
            size *= 0.800000011920929;
        return (float) (isSuperscript() || isSubscript() ? size * 0.6200000047683716 : size);
    }

    public void setSuperscript(boolean value) {
        // Clearing superscript while subscript is set returns early, so subscript is kept. Setting
        // it overwrites any subscript.
        if (value == isSuperscript()) return;
        setVerticalAlign(value ? 2 : 0);
    }

    public void setBold(boolean value) {
        setBoolean(100, value);
    }

    void setLineSpacingRaw(int value) {
        store.put(150, Integer.valueOf(value));
    }

    public void setPosition(int value) {
        store.put(340, Integer.valueOf(value));
    }

    void setStyleIndex(int value) {
        store.put(50, Integer.valueOf(value));
    }

    public void setOutline(boolean value) {
        setBoolean(300, value);
    }

    /** Sets the name of a complex font. */
    public void setComplexFont(String value) {
        StringUtil.checkNotNull(value, "value");
        store.put(240, value);
    }

    public void setEmbossed(boolean value) {
        setBoolean(250, value);
    }

    public void setAllFonts(String value) {
        // Checked up front so a null value leaves all four font slots untouched.
        StringUtil.checkNotNull(value, "value");
        setAsciiFont(value);
        setHAnsiFont(value);
        setEastAsiaFont(value);
        setComplexFont(value);
    }

    public void setHAnsiFont(String value) {
        StringUtil.checkNotNull(value, "value");
        store.put(270, value);
    }

    /** Sets the character style by its identifier. */
    public void setCharacterStyleByIndex(int value) {
        // The identifier is resolved first, then the same document and type checks as
        // setCharacterStyle apply.
        setCharacterStyle(owner.requireById(value));
    }

    public void setEastAsiaFont(String value) {
        StringUtil.checkNotNull(value, "value");
        store.put(235, value);
    }

    public void setRtl(boolean value) {
        setBoolean(60, value);
    }

    public void setAllCaps(boolean value) {
        setBoolean(80, value);
    }

    public void setUnderline(boolean value) {
        setBoolean(110, value);
    }

    public void setStrike(boolean value) {
        setBoolean(265, value);
    }

    public void setEmbossedFlag(boolean value) {
        setBoolean(260, value);
    }

    public void setDoubleStrike(boolean value) {
        setBoolean(170, value);
    }

    public void setOutlined(boolean value) {
        setBoolean(130, value);
    }

    public void setLineSpacing(double value) {
        setLineSpacingRaw(Angles.toTwentiethPoints(value));
    }

    public void setShadow(boolean value) {
        setBoolean(180, value);
    }

    String selectFont(int characterClass) {
        // The font names are passed in ASCII, high-ANSI, East Asian, complex order.
        return FieldEscaper.pick(characterClass, getAsciiFont(), getHAnsiFont(), getEastAsiaFont(), getComplexFont());
    }

    public void setSpacing(int value) {
        store.put(140, Integer.valueOf(value));
    }

    public void setSpacingPoints(double value) {
        store.put(350, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    public void setSubscript(boolean value) {
        if (value == isSubscript()) return;
        setVerticalAlign(value ? 1 : 0);
    }

    public void setAsciiFont(String value) {
        StringUtil.checkNotNull(value, "value");
        store.put(230, value);
    }

    void setFillColor(ArgbColor value) {
        store.put(160, value);
    }

    public void setBidiFlag(boolean value) {
        setBoolean(70, value);
    }

    /** Returns the name of an ASCII font. */
    public String getAsciiFont() {
        return (String) getProperty(230);
    }

    Object getProperty(int propNumber) {
        // Getters cast the result directly, so a value of the wrong type under a key throws
        // ClassCastException.
        return StyleResolver.lookupProperty(store, propNumber);
    }

    /** The font name for a character class; the same as selectFont. */
    String getFontName(int characterClass) {
        return selectFont(characterClass);
    }

    String getFontNameFor(int characterClass) {
        return selectFont(characterClass);
    }

    /** The same flag that setSmallCaps writes (key 120). */
    public boolean isSmallCaps() {
        return isSmallCapsFlag();
    }

    /** Sets the font color (key 160, read back by getFillColorHolder). */
    public void setColor(ArgbColor value) {
        setFillColor(value);
    }

    ArgbColor getFontColor() {
        return getFillColorHolder();
    }

}
