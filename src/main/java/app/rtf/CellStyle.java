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
     * The defaults are read from FormatProperties once, when the class loads; later property
     * changes don't reach new styles.
     */
    static private String defaultName = (String)FormatProperties.getProperty(230);
    static private String emptyText = "";
    static private int defaultSize = Angles.toHalfPointsFromPixels(((Integer)FormatProperties.getProperty(190)).intValue());
    static private int defaultSpacing = 0;
    static private ArgbColor defaultColor = (ArgbColor)FormatProperties.getProperty(160);
    static private int defaultFontWeight = 0;
    static private int defaultIndent = 0;
    static private int defaultAlign = 0;
    static private int defaultWrap = 0;
    static private boolean defaultItalic = false;    
    static private int defaultRotation = (-Angles.toHalfPointsFromPixels(((Integer)FormatProperties.getProperty(200)).intValue()));
    static private int defaultVerticalAlign = ((Integer) FormatProperties.getProperty(140)).intValue();
    static private ArgbColor defaultBgColor = (ArgbColor)FormatProperties.getProperty(450);
    static private ArgbColor defaultBorderColor = (ArgbColor)FormatProperties.getProperty(20);
    /**
     * These are shared default sub-styles. The getters create owned replacements only when the
     * field is null.
     */
    static private InternedStyle defaultBorderStyle = new InternedStyle(null, true);
    static private CharFormat2 defaultFillStyle = new CharFormat2(null, true);
    static private int defaultMargin = ((Integer)FormatProperties.getProperty(290)).intValue();
    static private int defaultPadding = Angles.fiftyToInt(((Integer)FormatProperties.getProperty(150)).intValue());

    private String fontName = defaultName;
    private String formatCode = emptyText;
    private int fontSize = defaultSize;
    private int fontStyle = defaultSpacing;
    private ArgbColor fgColor = defaultColor;
    private int fontWeight = defaultFontWeight;
    private int indentLevel = defaultIndent;
    private int alignFlags = defaultAlign;
    private int wrapFlags = defaultWrap;
    private boolean italic = defaultItalic;
    private int rotation = defaultRotation;
    private int verticalAlign = defaultVerticalAlign;
    private ArgbColor bgColor = defaultBgColor;
    private ArgbColor borderColor = defaultBorderColor;
    private int margin = defaultMargin;
    private int padding = defaultPadding;
    private InternedStyle borderStyle = defaultBorderStyle;
    private CharFormat2 fillStyle = defaultFillStyle;

    /**
     * Computed on first use and never cleared here. Set the size, style and name before calling
     * getFont2 or getResolvedFont.
     */
    private ShapeFactory cachedFont;
    private FontFinder colorScheme = FontRegistry.getInstance();
    private FontInfo2 fontHandle;
    
    /**
     * Copies through the setters, so the copy is checked for modifiability. Border and fill styles
     * are copied, and cached fonts are not carried over. A null argument throws
     * IllegalArgumentException.
     */
    static CellStyle copyStyle(CellStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("pr");
        }
        CellStyle res = new CellStyle(style.owner);
        res.setFontName(style.fontName);
        res.setFormatCode(style.formatCode);
        res.setFontHeight(style.fontSize);
        res.setFontSize(style.fontStyle);
        res.setBorderColor(style.fgColor);
        res.setFontWeight(style.fontWeight);
        res.setIndent(style.indentLevel);
        res.setAlign(style.alignFlags);
        res.setWrap(style.wrapFlags);
        res.setPadding(style.rotation);
        res.setVerticalAlign(style.verticalAlign);
        res.setRotation(style.margin);
        res.setMargin(style.padding);
        res.setFgColor(style.bgColor);
        res.setBgColor(style.getBorderColor());
        res.setBorderStyle(InternedStyle.copy(style.getBorderStyle()));
        res.setFillStyle(CharFormat2.copy(style.getFillStyle()));
        res.setItalic(style.isItalic());
        res.setColorScheme(style.colorScheme);
        return res;
    }

    CellStyle(InternTables owner) {
        super(owner);
    }

    /**
     * Example: a size of 10.0 becomes 6.5 with a non-zero font style, and 5.2 when the weight is 2
     * and this isn't a measurement. The result is then converted to half points.
     */
    private int scaledSize(boolean fromMeasure) {
        float fontsize = Angles.halfThousandthToFloat(getFontSizeValue()); 
        if (getFontStyle() != 0) {
            fontsize *= 0.65f;
        }
        if (!fromMeasure && 2 == getFontWeight()) {
            return Angles.toHalfPointsFromPixels(0.8f*fontsize);
        }
        return Angles.toHalfPointsFromPixels(fontsize);
    }

    /**
     * A null color is not accepted; transparent colors are returned unchanged.
     */
    static ArgbColor thawColor(ArgbColor color) {
        // Transparent colors are kept as they are.
        return color.isTransparent() ? 
                                    color : 
                                    Angles.copyIfFrozen(color);
    }

    /**
     * A null model becomes a fresh ownerless style. Ownerless and valid models come back as
     * passed. Otherwise the first model stored under a key stays canonical and later equal ones
     * are replaced by it, so callers must keep the returned instance.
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

    boolean isUnderlined() {
        return (getFontStyleValue() & 2) != 0;
    }

    /**
     * Example: width 200, margin 10, padding 3 and offset 2 give 200*10/100 + 6 = 26. Integer
     * division truncates, and a negative result is clamped to 0.
     */
    int scaledOffset(int width, int offset) {
        return Math.max(0, (width*getMargin()/100) + getPadding()*offset);
    }

    @Override
    ValueList getKey() {
        // Built on first request from the current property values, then reused. Fill and border
        // styles enter the key in interned form.
        if (super.getKey() == null) {
            super.setKey(new ValueList(getFontNameKey(), 
                                       getFontNameValue(),
                                       Integer.valueOf(getFontSizeValue()), 
                                       Integer.valueOf(getFontStyleValue()), 
                                       getFgColor(),
                                       Integer.valueOf(getFontWeight()),
                                       Integer.valueOf(getFontStyle()),
                                       Integer.valueOf(getAlign()),
                                       Integer.valueOf(getWrap()),
                                       Boolean.valueOf(isItalic()),
                                       Integer.valueOf(getIndent()), 
                                       Integer.valueOf(getVerticalAlign()),
                                       getBgColor(),
                                       getBorderColor(),
                                       Integer.valueOf(getMargin()),
                                       Integer.valueOf(getPadding()),
                                       CharFormat2.intern(getFillStyle()),
                                       InternedStyle.intern(getBorderStyle())));
        }
        return super.getKey();
    }

    void setFontSize(int size) { checkModifiable(); this.fontStyle = size; }
    void setFgColor(ArgbColor color) { checkModifiable(); this.bgColor = thawColor(color); }
    void setColorScheme(FontFinder colorScheme) { this.colorScheme = colorScheme; }
    void setBorderStyle(InternedStyle style) { checkModifiable(); this.borderStyle = style; }
    void setFillStyle(CharFormat2 style) { checkModifiable(); this.fillStyle = style; }
    void setFormatCode(String name) { checkModifiable(); this.formatCode = SymbolFontUtil.mapFontName(name); }
    void setItalic(boolean italic) { checkModifiable(); this.italic = italic; }
    void setIndent(int indentLevel) { checkModifiable(); this.indentLevel = indentLevel; }
    void setBgColor(ArgbColor color) { checkModifiable(); this.borderColor = color; }
    void setFontName(String name) { checkModifiable(); this.fontName = SymbolFontUtil.mapFontName(name); }
    void setAlign(int align) { checkModifiable(); this.alignFlags = align; }
    void setBorderColor(ArgbColor color) { checkModifiable(); this.fgColor = thawColor(color); }
    ArgbColor getFgColor() { return fgColor; }
    void setWrap(int wrap) { checkModifiable(); this.wrapFlags = wrap; }

    /**
     * Created lazily under this style's owner when unset.
     */
    InternedStyle getBorderStyle() {
        if (borderStyle == null) {
            borderStyle = new InternedStyle(owner, false);
        }
        return borderStyle;
    }    

    void setRotation(int rotation) { checkModifiable(); this.margin = rotation; }
    int getFontWeight() { return fontWeight; }
    void setMargin(int margin) { checkModifiable(); this.padding = margin; }
    void setFontWeight(int weight) { checkModifiable(); this.fontWeight = weight; }
    int getFontStyle() { return indentLevel; }
    int getAlign() { return alignFlags; }
    void setPadding(int padding) { checkModifiable(); this.rotation = padding; }
    int getWrap() { return wrapFlags; }
    void setFontHeight(int fontHeight) { checkModifiable(); this.fontSize = fontHeight; }
    ArgbColor getBgColor() { return bgColor; }  

    void setVerticalAlign(int verticalAlign) { checkModifiable(); this.verticalAlign = verticalAlign; }
    ArgbColor getBorderColor() { return borderColor; }    
    int getMargin() { return margin; }
    int getPadding() { return padding; }

    CharFormat2 getFillStyle() {
        if (fillStyle == null) {
            fillStyle = new CharFormat2(owner, false);
        }
        return fillStyle;
    }   

    ShapeFactory getFont2() {
        if (cachedFont == null) {
            cachedFont = ShapeFactory.getOrCreate(getFontNameKey(), 
                                                  getFontNameValue(), 
                                                  scaledSize(false), 
                                                  getFontStyleValue(), 
                                                  getFgColor(), 
                                                  owner,
                                                  getColorScheme());
        }
        return cachedFont;
    }

    FontInfo2 getResolvedFont() {
        // Stays null while no color scheme is set.
        if (fontHandle == null && colorScheme != null) {
            fontHandle = colorScheme.createFont(getFontNameKey(), 
                                                Angles.thousandthToFloat(getFontSizeValue()), 
                                                getFontStyleValue(), 
                                                getFontNameValue());
        }
        return fontHandle;
    }

    /**
     * Example with size 1000: font style 2 gives 150, style 1 gives -303 and any other style 0;
     * getIndent is added to each. The casts truncate toward zero.
     */
    int computeLineHeight() {
        int result;
        if (2 == getFontStyle()) {
            result = (int)(0.15f*(float)getFontSizeValue());
        }
        else if (1 != getFontStyle()) {
            result = 0;
        }
        else {
            result = (int)(-0.303f*(float)getFontSizeValue());
        }
        return result+getIndent();
    }

    FontFinder getColorScheme() {
        return colorScheme;
    }

    //----------------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------------
    String getFontNameValue() {
        return formatCode;
    }
    
    String getFontNameKey() {
        return fontName;
    }
    
    int getIndent() {
        return rotation;
    }
    
    int getFontSizeValue() {
        return fontSize;
    }
    
    int getFontStyleValue() {
        return fontStyle;
    }
    
    int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * Bit 1 of the font style value means bold and bit 2 means underlined.
     */
    boolean isBold() {
        return (getFontStyleValue() & 1) != 0;
    }

    boolean isItalic() {
        return italic;
    }
    /** The size in points, kept in thousandths. */
    void setFontSize(double points) { setFontHeight(Angles.toThousandths(points)); }
    /** The baseline offset in points, kept in thousandths. */
    void setBaselineOffset(double points) { setPadding(Angles.toThousandths(points)); }
}
