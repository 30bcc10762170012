package app.rtf;

import java.awt.Color;
import pdf.ArgbColor;
import pdf.StringUtil;
import pdf.Angles;

/**
 * Character formatting view over an IndexedStore keyed by property number. Reads resolve through
 * StyleResolver, while writes always go straight into the local store.
 *
 * The keys are the run property ids that the readers store (RunPropertyReader, NumberFormatter):
 * 10 specVanish, 20 highlight, 50 character style, 60 bold, 70 italic, 80 strike, 90 outline,
 * 100 shadow, 110 small caps, 120 all caps, 130 hidden, 140 underline type, 150 letter spacing
 * (twips), 160 colour, 170 emboss, 180 imprint, 190 size (half-points), 200 position
 * (half-points), 210 vertical alignment, 220 kerning, 230/235/240/270 ASCII, East Asian, complex
 * and high-ANSI fonts, 250 bold complex, 260 italic complex, 265 right-to-left, 268 complex
 * script, 290 scale (%), 300 double strike, 340/380/390 bidi, Latin and East Asian locale ids,
 * 350 complex size (half-points), 360 border, 370 shading, 450 underline colour.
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

    Object getProperty(int propNumber) {
        // Getters cast the result directly, so a value of the wrong type under a key throws
        // ClassCastException.
        return StyleResolver.lookupProperty(store, propNumber);
    }

    private boolean getFlag(int key) {
        return ((BoolExpression) getProperty(key)).toBoolean();
    }

    private void setBoolean(int key, boolean value) {
        store.put(key, BoolExpression.of(value));
    }

    private int getInt(int key) {
        return ((Integer) getProperty(key)).intValue();
    }

    IndexedStore getStore() {
        return store;
    }

    /**
     * Looks at the local store only, so a value that would come from StyleResolver still counts as
     * absent.
     */
    boolean hasValue(int key) {
        return store.get2(key) != null;
    }

    public void clear() {
        store.clear();
    }

    @Override
    public void setValue(int propNumber, Object value) {
        store.put(propNumber, value);
    }

    @Override
    public Object getItem(int propNumber) {
        return store.getAt(propNumber);
    }

    @Override
    public Object getValue(int i) {
        return store.getAt(i);
    }

    @Override
    public Object getLabel(int index) {
        // Returns null for an unset key, unlike getItem and getValue, which go through getAt.
        return store.get2(index);
    }

    // ---- character style (50) ----

    /**
     * Reads only the local store and falls back to the FormatProperties default for key 50, not to
     * a value resolved through StyleResolver.
     */
    int getStyleIndex() {
        Object value = store.get2(50);
        return ((Integer) (value != null ? value : FormatProperties.getProperty(50))).intValue();
    }

    void setStyleIndex(int value) {
        store.put(50, Integer.valueOf(value));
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

    /** Sets the character style by its identifier. */
    public void setCharacterStyleByIndex(int value) {
        // The identifier is resolved first, then the same document and type checks as
        // setCharacterStyle apply.
        setCharacterStyle(owner.requireById(value));
    }

    // ---- on/off properties ----

    public boolean isBold() {
        return getFlag(60);
    }

    public void setBold(boolean value) {
        setBoolean(60, value);
    }

    /** Bold for complex-script text. */
    public boolean isBoldComplex() {
        return getFlag(250);
    }

    public void setBoldComplex(boolean value) {
        setBoolean(250, value);
    }

    public boolean isItalic() {
        return getFlag(70);
    }

    public void setItalic(boolean value) {
        setBoolean(70, value);
    }

    /** Italic for complex-script text. */
    public boolean isItalicComplex() {
        return getFlag(260);
    }

    public void setItalicComplex(boolean value) {
        setBoolean(260, value);
    }

    public boolean isStrike() {
        return getFlag(80);
    }

    public void setStrike(boolean value) {
        setBoolean(80, value);
    }

    public boolean isDoubleStrike() {
        return getFlag(300);
    }

    public void setDoubleStrike(boolean value) {
        setBoolean(300, value);
    }

    public boolean isOutline() {
        return getFlag(90);
    }

    public void setOutline(boolean value) {
        setBoolean(90, value);
    }

    public boolean isShadow() {
        return getFlag(100);
    }

    public void setShadow(boolean value) {
        setBoolean(100, value);
    }

    public boolean isSmallCaps() {
        return getFlag(110);
    }

    public void setSmallCaps(boolean value) {
        setBoolean(110, value);
    }

    /** Whether the text appears in all caps. */
    public boolean isAllCaps() {
        return getFlag(120);
    }

    public void setAllCaps(boolean value) {
        setBoolean(120, value);
    }

    public boolean isHidden() {
        return getFlag(130);
    }

    public void setHidden(boolean value) {
        setBoolean(130, value);
    }

    public boolean isEmbossed() {
        return getFlag(170);
    }

    public void setEmbossed(boolean value) {
        setBoolean(170, value);
    }

    /** Imprint (engrave). */
    public boolean isEngraved() {
        return getFlag(180);
    }

    public void setEngraved(boolean value) {
        setBoolean(180, value);
    }

    public boolean isRtl() {
        return getFlag(265);
    }

    public void setRtl(boolean value) {
        setBoolean(265, value);
    }

    // The direction as an HTML dir value: "rtl" or "ltr" when set here, "" when not, so that
    // the direction around it stays in force.
    String getDirection() {
        if (!hasValue(265))
            return "";
        return isRtl() ? "rtl" : "ltr";
    }

    /** Whether the run is complex-script text (w:cs). */
    public boolean isComplexScript() {
        return getFlag(268);
    }

    public void setComplexScript(boolean value) {
        setBoolean(268, value);
    }

    /**
     * Java font style bits: 1 for bold and 2 for italic, so a bold italic run gives 3.
     */
    int getFontStyle() {
        int result = 0;
        if (isBold()) result |= 1;
        if (isItalic()) result |= 2;
        return result;
    }

    // ---- underline (140, colour 450) ----

    /** The underline type; 0 means none. */
    public int getUnderlineType() {
        return getInt(140);
    }

    public void setUnderline(int value) {
        store.put(140, Integer.valueOf(value));
    }

    public boolean isUnderline() {
        return getUnderlineType() != 0;
    }

    void setUnderlineColor(ArgbColor value) {
        store.put(450, value);
    }

    // ---- colours ----

    ArgbColor getFillColorHolder() {
        return (ArgbColor) getProperty(160);
    }

    void setFillColor(ArgbColor value) {
        store.put(160, value);
    }

    public Color getColor() {
        return getFillColorHolder().toAwtColor();
    }

    ArgbColor getHighlightColor() {
        return (ArgbColor) getProperty(20);
    }

    void setHighlightColor(ArgbColor value) {
        store.put(20, value);
    }

    /** The shading, created on first use and stored under key 370. */
    public ShadingSpec getShadowFormat() {
        ShadingSpec result = (ShadingSpec) store.get2(370);
        if (result == null) {
            result = new ShadingSpec(this, 370);
            store.put(370, result);
        }
        return result;
    }

    /** The border, created on first use and stored under key 360. */
    public LineStyle getLineStyle() {
        LineStyle result = (LineStyle) store.get2(360);
        if (result == null) {
            result = new LineStyle(this, 360);
            store.put(360, result);
        }
        return result;
    }

    /** True when the shading has a pattern or a fill colour. */
    boolean isShadingEnabled() {
        return getShadowFormat().hasShading();
    }

    // ---- sizes and positions ----

    public double getFontSize() {
        return Angles.halfToDouble(getInt(190));
    }

    public void setFontSize(double value) {
        store.put(190, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    /** Font size for complex-script text, in points. */
    public double getFontSizeComplex() {
        return Angles.halfToDouble(getInt(350));
    }

    public void setFontSizeComplex(double value) {
        store.put(350, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    /** Raised (positive) or lowered (negative) position, in points. */
    public double getPosition() {
        return Angles.halfToDouble(getInt(200));
    }

    public void setPosition(double value) {
        store.put(200, Integer.valueOf(Angles.toHalfPoints(value)));
    }

    int getVerticalAlign() {
        return getInt(210);
    }

    void setVerticalAlign(int value) {
        store.put(210, Integer.valueOf(value));
    }

    public boolean isSuperscript() {
        // Vertical alignment 1 means superscript and 2 means subscript, as the readers store
        // them (LangCodes.parseUnderlineFlag). Any other value is neither.
        return getVerticalAlign() == 1;
    }

    public void setSuperscript(boolean value) {
        // Clearing superscript while subscript is set returns early, so subscript is kept. Setting
        // it overwrites any subscript.
        if (value == isSuperscript()) return;
        setVerticalAlign(value ? 1 : 0);
    }

    public boolean isSubscript() {
        return getVerticalAlign() == 2;
    }

    public void setSubscript(boolean value) {
        if (value == isSubscript()) return;
        setVerticalAlign(value ? 2 : 0);
    }

    /** Letter spacing in twips. */
    int getLetterSpacingRaw() {
        return getInt(150);
    }

    void setLetterSpacingRaw(int value) {
        store.put(150, Integer.valueOf(value));
    }

    /** Letter spacing in points. */
    public double getLetterSpacing() {
        return Angles.twentiethsToDouble(getLetterSpacingRaw());
    }

    public void setLetterSpacing(double value) {
        setLetterSpacingRaw(Angles.toTwentiethPoints(value));
    }

    /** The font size from which kerning applies, as stored (half-points). */
    public int getKerning() {
        return getInt(220);
    }

    public void setKerning(int value) {
        store.put(220, Integer.valueOf(value));
    }

    /** Horizontal scale in percent. */
    public int getScale() {
        return getInt(290);
    }

    public void setScale(int value) {
        store.put(290, Integer.valueOf(value));
    }

    /**
     * The constants are float literals widened to double. For example, a 10-point small-caps
     * superscript outside a menu gives 10 × 0.8 × 0.62 = 4.96.
     */
    float getScaledSize(boolean inMenu) {
        double size = getFontSize();
        if (!inMenu && isSmallCaps())
            size *= 0.800000011920929;
        return (float) (isSuperscript() || isSubscript() ? size * 0.6200000047683716 : size);
    }

    // ---- locale ids ----

    public int getLocaleId() {
        return getInt(380);
    }

    public void setLocaleId(int value) {
        // The same value is written under keys 380 and 410. getLocaleId reads only 380.
        store.put(380, Integer.valueOf(value));
        store.put(410, Integer.valueOf(value));
    }

    public int getFarEastLocaleId() {
        return getInt(390);
    }

    public void setFarEastLocaleId(int value) {
        store.put(390, Integer.valueOf(value));
    }

    public int getBidiLocaleId() {
        return getInt(340);
    }

    public void setBidiLocaleId(int value) {
        store.put(340, Integer.valueOf(value));
    }

    int getKindCode() {
        return getInt(400);
    }

    // ---- fonts ----

    /** Returns the name of an ASCII font. */
    public String getFontName() {
        // Only the ASCII slot is read, and the high-ANSI, East Asian and complex slots are
        // ignored.
        return getAsciiFont();
    }

    /** The font name for a character class; the same as selectFont. */
    String getFontName(int characterClass) {
        return selectFont(characterClass);
    }

    String selectFont(int characterClass) {
        // The font names are passed in key order 230, 270, 235, 240, as FieldEscaper.pick takes them.
        return FieldEscaper.pick(characterClass, getAsciiFont(), getHAnsiFont(), getEastAsiaFont(), getComplexFont());
    }

    /** Returns the name of an ASCII font. */
    public String getAsciiFont() {
        return (String) getProperty(230);
    }

    public void setAsciiFont(String value) {
        StringUtil.requireNonNull(value, "value");
        store.put(230, value);
    }

    /** Returns the name of a fully international font. */
    public String getHAnsiFont() {
        return (String) getProperty(270);
    }

    public void setHAnsiFont(String value) {
        StringUtil.requireNonNull(value, "value");
        store.put(270, value);
    }

    /** Returns the name of an Asian-language font. */
    public String getEastAsiaFont() {
        return (String) getProperty(235);
    }

    public void setEastAsiaFont(String value) {
        StringUtil.requireNonNull(value, "value");
        store.put(235, value);
    }

    /** Returns the name of a complex font. */
    public String getComplexFont() {
        return (String) getProperty(240);
    }

    /** Sets the name of a complex font. */
    public void setComplexFont(String value) {
        StringUtil.requireNonNull(value, "value");
        store.put(240, value);
    }

    public void setAllFonts(String value) {
        // Checked up front so a null value leaves all four font slots untouched.
        StringUtil.requireNonNull(value, "value");
        setAsciiFont(value);
        setHAnsiFont(value);
        setEastAsiaFont(value);
        setComplexFont(value);
    }
}
