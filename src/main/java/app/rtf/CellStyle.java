/*
 * Holds one set of character formatting values, each starting from a default read from
 * FormatProperties once, when the class is initialized. Setters call checkModifiable before
 * changing a value. getKey gathers every formatting value into a ValueList, and intern uses that
 * key in the owner's styleCache so that styles with equal keys share one instance. Font objects
 * for drawing (getFont2) and for measuring (getResolvedFont) are resolved on first request and
 * kept. copyStyle makes a separate, uninterned copy with the same owner.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.FontFinder;
import pdf.FontInfo2;
import pdf.FontRegistry;
import pdf.SymbolFontUtil;
import pdf.Angles;

// Internable set of character and cell formatting properties, with
// defaults taken from FormatProperties.
//
class CellStyle extends KeyedEntry {

    /**
     * Each FormatProperties value is cast to the type used here, so a property of another type
     * makes class initialization fail with a ClassCastException.
     */
    static private String defaultName = (String)FormatProperties.getProperty(230);
    static private String emptyText = "";
    static private int defaultSize = Angles.toHalfPointsFromPixels(((Integer)FormatProperties.getProperty(190)).intValue());
    static private int defaultFontStyle = 0;
    static private ArgbColor defaultColor = (ArgbColor)FormatProperties.getProperty(160);
    static private int defaultCaps = 0;
    static private int defaultVerticalPosition = 0;
    static private int defaultEffects = 0;
    static private int defaultStrike = 0;
    static private boolean defaultHidden = false;    
    static private int defaultPosition = (-Angles.toHalfPointsFromPixels(((Integer)FormatProperties.getProperty(200)).intValue()));
    static private int defaultUnderline = ((Integer) FormatProperties.getProperty(140)).intValue();
    static private ArgbColor defaultUnderlineColor = (ArgbColor)FormatProperties.getProperty(450);
    static private ArgbColor defaultHighlightColor = (ArgbColor)FormatProperties.getProperty(20);
    /**
     * These two instances, created without an owner, are the default border and fill style of
     * every CellStyle that does not set its own.
     */
    static private InternedStyle defaultBorderStyle = new InternedStyle(null, true);
    static private CharFormat2 defaultFillStyle = new CharFormat2(null, true);
    static private int defaultScale = ((Integer)FormatProperties.getProperty(290)).intValue();
    static private int defaultSpacing = Angles.fiftyToInt(((Integer)FormatProperties.getProperty(150)).intValue());

    private String fontName = defaultName;
    private String substituteFontName = emptyText;
    private int fontSize = defaultSize;
    private int fontStyle = defaultFontStyle;
    private ArgbColor fgColor = defaultColor;
    private int caps = defaultCaps;
    private int verticalPosition = defaultVerticalPosition;
    private int effects = defaultEffects;
    private int strike = defaultStrike;
    private boolean hidden = defaultHidden;
    private int position = defaultPosition;
    private int underline = defaultUnderline;
    private ArgbColor underlineColor = defaultUnderlineColor;
    private ArgbColor highlightColor = defaultHighlightColor;
    private int scale = defaultScale;
    private int spacing = defaultSpacing;
    private InternedStyle borderStyle = defaultBorderStyle;
    private CharFormat2 fillStyle = defaultFillStyle;

    /**
     * cachedFont and fontHandle are filled on first use by getFont2 and getResolvedFont, and no
     * setter in this class clears them.
     */
    private ShapeFactory cachedFont;
    /**
     * Starts as the shared FontRegistry instance; copyStyle carries the source's finder over.
     */
    private FontFinder fontFinder = FontRegistry.getInstance();
    private FontInfo2 fontHandle;
    
    /**
     * Each value goes through its setter, so font names are mapped again by SymbolFontUtil and the
     * fg and underline colors pass through thawColor. Border and fill styles are copied rather
     * than shared, and the cached font objects are not carried over, so the copy resolves its own.
     * A null style throws IllegalArgumentException.
     */
    static CellStyle copyStyle(CellStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("pr");
        }
        CellStyle res = new CellStyle(style.owner);
        res.setFontName(style.fontName);
        res.setSubstituteFontName(style.substituteFontName);
        res.setFontHeight(style.fontSize);
        res.setFontStyle(style.fontStyle);
        res.setFgColor(style.fgColor);
        res.setCaps(style.caps);
        res.setVerticalPosition(style.verticalPosition);
        res.setEffects(style.effects);
        res.setStrike(style.strike);
        res.setPosition(style.position);
        res.setUnderline(style.underline);
        res.setScale(style.scale);
        res.setSpacing(style.spacing);
        res.setUnderlineColor(style.underlineColor);
        res.setHighlightColor(style.getHighlightColor());
        res.setBorderStyle(InternedStyle.copy(style.getBorderStyle()));
        res.setFillStyle(CharFormat2.copy(style.getFillStyle()));
        res.setHidden(style.isHidden());
        res.setFontFinder(style.fontFinder);
        return res;
    }

    CellStyle(InternTables owner) {
        super(owner);
    }

    /**
     * Turns the stored size into a float and takes 65% of it when the vertical position is
     * nonzero. For caps value 2, outside measuring, it then takes 80% of that. Example: a float
     * size of 10 with vertical position 1 and caps 2 gives 10 * 0.65 * 0.8 = 5.2 before
     * toHalfPointsFromPixels.
     */
    private int scaledSize(boolean fromMeasure) {
        float fontsize = Angles.halfThousandthToFloat(getFontSizeValue()); 
        if (getVerticalPosition() != 0) {
            fontsize *= 0.65f;
        }
        if (!fromMeasure && 2 == getCaps()) {
            return Angles.toHalfPointsFromPixels(0.8f*fontsize);
        }
        return Angles.toHalfPointsFromPixels(fontsize);
    }

    static ArgbColor thawColor(ArgbColor color) {
        // Transparent colors are kept as they are.
        return color.isTransparent() ? 
                                    color : 
                                    Angles.copyIfFrozen(color);
    }

    /**
     * Returns the canonical instance, so callers must use the return value. A null model becomes a
     * fresh style without owner. A style without owner, or one for which isValid holds, comes back
     * unchanged. Otherwise the first style stored under a key wins, and a later model with an
     * equal key is replaced by the cached one.
     */
    static CellStyle intern(CellStyle model) {
        if (model == null) {
            model = new CellStyle(null);
        }
        if (model.owner == null) {
            return model;
        }
        if (model.isValid()) {
            return model;
        }
        CellStyle interned = (CellStyle)model.owner.styleCache.get(model.getKey());
        if (interned == null) {
            model.owner.styleCache.put(model.getKey(), model);
        }
        else {
            model = interned;
        }
        return model;
    }

    boolean isItalic() {
        return (getFontStyleValue() & 2) != 0;
    }

    /**
     * Example: width 200, scale 10, spacing 3 and offset 2 give 200*10/100 + 6 = 26. Integer
     * division truncates, and a negative result is clamped to 0.
     */
    int scaledOffset(int width, int offset) {
        return Math.max(0, (width*getScale()/100) + getSpacing()*offset);
    }

    @Override
    ValueList getKey() {
        // Built on the first call and reused afterwards, so values set later are not seen by this
        // method. Fill and border styles enter through their intern methods, so the key holds the
        // instances those return. The font finder and the cached font objects are not part of the
        // key.
        if (super.getKey() == null) {
            super.setKey(new ValueList(getFontNameKey(), 
                                       getSubstituteFontName(),
                                       Integer.valueOf(getFontSizeValue()), 
                                       Integer.valueOf(getFontStyleValue()), 
                                       getFgColor(),
                                       Integer.valueOf(getCaps()),
                                       Integer.valueOf(getVerticalPosition()),
                                       Integer.valueOf(getEffects()),
                                       Integer.valueOf(getStrike()),
                                       Boolean.valueOf(isHidden()),
                                       Integer.valueOf(getPosition()), 
                                       Integer.valueOf(getUnderline()),
                                       getUnderlineColor(),
                                       getHighlightColor(),
                                       Integer.valueOf(getScale()),
                                       Integer.valueOf(getSpacing()),
                                       CharFormat2.intern(getFillStyle()),
                                       InternedStyle.intern(getBorderStyle())));
        }
        return super.getKey();
    }

    void setFontStyle(int style) { checkModifiable(); this.fontStyle = style; }
    void setUnderlineColor(ArgbColor color) { checkModifiable(); this.underlineColor = thawColor(color); }
    /**
     * No checkModifiable here: the finder is not in the key, so changing it leaves interning
     * unaffected.
     */
    void setFontFinder(FontFinder fontFinder) { this.fontFinder = fontFinder; }
    void setBorderStyle(InternedStyle style) { checkModifiable(); this.borderStyle = style; }
    void setFillStyle(CharFormat2 style) { checkModifiable(); this.fillStyle = style; }
    /**
     * Both font name setters store the name as mapped by SymbolFontUtil.mapFontName, not the
     * argument itself.
     */
    void setSubstituteFontName(String name) { checkModifiable(); this.substituteFontName = SymbolFontUtil.mapFontName(name); }
    void setHidden(boolean hidden) { checkModifiable(); this.hidden = hidden; }
    void setVerticalPosition(int verticalPosition) { checkModifiable(); this.verticalPosition = verticalPosition; }
    void setHighlightColor(ArgbColor color) { checkModifiable(); this.highlightColor = color; }
    void setFontName(String name) { checkModifiable(); this.fontName = SymbolFontUtil.mapFontName(name); }
    void setEffects(int effects) { checkModifiable(); this.effects = effects; }
    void setFgColor(ArgbColor color) { checkModifiable(); this.fgColor = thawColor(color); }
    ArgbColor getFgColor() { return fgColor; }
    void setStrike(int strike) { checkModifiable(); this.strike = strike; }

    /**
     * The field starts at the shared default, so a new InternedStyle with this owner is made only
     * after null has been set.
     */
    InternedStyle getBorderStyle() {
        if (borderStyle == null) {
            borderStyle = new InternedStyle(owner, false);
        }
        return borderStyle;
    }    

    void setScale(int scale) { checkModifiable(); this.scale = scale; }
    int getCaps() { return caps; }
    void setSpacing(int spacing) { checkModifiable(); this.spacing = spacing; }
    void setCaps(int caps) { checkModifiable(); this.caps = caps; }
    int getVerticalPosition() { return verticalPosition; }
    int getEffects() { return effects; }
    void setPosition(int position) { checkModifiable(); this.position = position; }
    int getStrike() { return strike; }
    void setFontHeight(int fontHeight) { checkModifiable(); this.fontSize = fontHeight; }
    ArgbColor getUnderlineColor() { return underlineColor; }  

    void setUnderline(int underline) { checkModifiable(); this.underline = underline; }
    ArgbColor getHighlightColor() { return highlightColor; }    
    int getScale() { return scale; }
    int getSpacing() { return spacing; }

    /**
     * Same lazy pattern as getBorderStyle: a CharFormat2 with this owner is made only when the
     * field holds null.
     */
    CharFormat2 getFillStyle() {
        if (fillStyle == null) {
            fillStyle = new CharFormat2(owner, false);
        }
        return fillStyle;
    }   

    /**
     * Built once, with the caps and position adjusted size from scaledSize(false) and the fg
     * color; later calls return the same object even if values have changed since.
     */
    ShapeFactory getFont2() {
        if (cachedFont == null) {
            cachedFont = ShapeFactory.getOrCreate(getFontNameKey(), 
                                                  getSubstituteFontName(), 
                                                  scaledSize(false), 
                                                  getFontStyleValue(), 
                                                  getFgColor(), 
                                                  owner,
                                                  getFontFinder());
        }
        return cachedFont;
    }

    /**
     * Returns null while no FontFinder is set. Unlike getFont2, the size goes through
     * thousandthToFloat without the vertical position or caps scaling.
     */
    FontInfo2 getResolvedFont() {
        if (fontHandle == null && fontFinder != null) {
            fontHandle = fontFinder.createFont(getFontNameKey(), 
                                                Angles.thousandthToFloat(getFontSizeValue()), 
                                                getFontStyleValue(), 
                                                getSubstituteFontName());
        }
        return fontHandle;
    }

    /**
     * Example with size 1000: vertical position 2 gives 150, position 1 gives -303 and any other 0;
     * getPosition is added to each. The casts truncate toward zero.
     */
    int computeLineHeight() {
        int result;
        if (2 == getVerticalPosition()) {
            result = (int)(0.15f*(float)getFontSizeValue());
        }
        else if (1 != getVerticalPosition()) {
            result = 0;
        }
        else {
            result = (int)(-0.303f*(float)getFontSizeValue());
        }
        return result+getPosition();
    }

    FontFinder getFontFinder() {
        return fontFinder;
    }

    //----------------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------------
    String getSubstituteFontName() {
        return substituteFontName;
    }
    
    /**
     * Holds the name as mapped when it was set; getKey, getFont2 and getResolvedFont all use it.
     */
    String getFontNameKey() {
        return fontName;
    }
    
    int getPosition() {
        return position;
    }
    
    int getFontSizeValue() {
        return fontSize;
    }
    
    int getFontStyleValue() {
        return fontStyle;
    }
    
    int getUnderline() {
        return underline;
    }

    /**
     * Bit 1 of the font style value means bold and bit 2 means italic.
     */
    boolean isBold() {
        return (getFontStyleValue() & 1) != 0;
    }

    boolean isHidden() {
        return hidden;
    }
    /** The size in points, kept in thousandths. */
    void setFontSize(double points) { setFontHeight(Angles.toThousandths(points)); }
    /** The baseline offset in points, kept in thousandths. */
    void setBaselineOffset(double points) { setPosition(Angles.toThousandths(points)); }
}
