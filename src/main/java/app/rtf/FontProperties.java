/*
 * Holds a document's font and style tables and turns font ids into font names as attributes are
 * set. handle changes four font-reference attribute ids into name attributes through getFontName.
 * getFontName picks a style registry from the id, a script from the size settings, and then a name
 * from that registry. Both tables are created on first use, and the Navigator methods return the
 * result of calling copy() on the stored entry. copy() is a shallow clone, so the clone shares the
 * tables, the registries and the attribute map with the original.
 */
package app.rtf;

import java.util.HashMap;

class FontProperties implements pdf.Navigator, EventHandler, Cloneable {
    private StyleRegistry2 styleTable;
    private StyleMap fontTable;

    private SizeSettings fontSchemes;
    private StyleRegistry styleSheet;
    private StyleRegistry defaultStyles;
    private pdf.PackagePart owner;
    private HashMap attributes;

    FontProperties() {
        attributes = new HashMap();
    }

    private void writeFontName(NodeAttributes resolver, int fontId, int fontKey) {
        String fontName = getFontName(fontId);
        if (pdf.StringUtil.hasText(fontName))
            resolver.setAttr(fontKey, fontName);
    }

    /**
     * Maps the low byte of script to a four-letter script code, and returns null for any byte that
     * is not listed, such as 0.
     */
    private static String scriptName(int script) {
        switch (script & 0xFF) {
            case 0x01:
                return "Arab";
            case 0x04:
                return "Hans";
            case 0x0d:
                return "Hebr";
            case 0x1e:
                return "Thai";
            case 0x2a:
                return "Viet";
            case 0x65:
                return "Thaa";
            case 0x73:
                return "Ethi";
            case 0x78:
                return "Yiii";
            case 0x11:
                return "Jpan";
            case 0x12:
                return "Hang";
            case 0x50:
                return "Mong";
            case 0x51:
                return "Tibt";
            case 0x53:
                return "Khmr";
            case 0x54:
                return "Laoo";
            case 0x45:
                return "Beng";
            case 0x46:
                return "Guru";
            case 0x47:
                return "Gujr";
            case 0x48:
                return "Orya";
            case 0x49:
                return "Taml";
            case 0x4a:
                return "Telu";
            case 0x4b:
                return "Knda";
            case 0x4c:
                return "Mlym";
            case 0x59:
                return "Deva";
            case 0x5a:
                return "Syrc";
            case 0x5b:
                return "Sing";
            case 0x5c:
                return "Cher";
            case 0x5d:
                return "Cans";
        }
        return null;
    }

    @Override
    public pdf.DrawableFactory getDrawableFactory(int textId) {
        return getFontTable().get(textId).copy();
    }

    FontProperties copy() {
        return (FontProperties) cloneSelf();
    }

    void setOwner(pdf.PackagePart i) {
        owner = i;
    }

    @Override
    public void handle(NodeAttributes resolver, int id, Object value) {
        int key;
        // Ids 530, 540, 550 and 560 carry an Integer font id, which is stored as a font name under
        // keys 230, 240, 235 and 270. A font with no name leaves the attribute unset, and every
        // other id is passed through unchanged.
        switch (id) {
            case 530:
                key = 230;
                writeFontName(resolver, (Integer) value, key);
                break;
            case 540:
                key = 240;
                writeFontName(resolver, (Integer) value, key);
                break;
            case 550:
                key = 235;
                writeFontName(resolver, (Integer) value, key);
                break;
            case 560:
                key = 270;
                writeFontName(resolver, (Integer) value, key);
                break;
            default:
                resolver.setAttr(id, value);
        }
    }

    void setFontSchemes(SizeSettings schemes) {
        fontSchemes = schemes;
    }

    void setStyleSheet(StyleRegistry styleSheet) {
        this.styleSheet = styleSheet;
    }

    void setNameHint(String hint) {
    }

    pdf.PackagePart getOwner() {
        return owner;
    }

    @Override
    public pdf.Shading getShading(int i) {
        return getStyleTable().getStyle(i).copy();
    }

    void setDefaultStyles(StyleRegistry styleSheet) {
        defaultStyles = styleSheet;
    }

    void setNameHintSecondary(String value) {
    }

    @Override
    public pdf.Shading getDefaultShading(int i) {
        return getStyleTable().getDefaultStyle(i).copy();
    }

    HashMap getAttributes() {
        return attributes;
    }

    @Override
    public pdf.LineFormat getLineStyle(int i) {
        return (pdf.LineFormat) getStyleTable().getPageLayout(i).copy();
    }

    StyleMap getFontTable() {
        if (fontTable == null)
            fontTable = new StyleMap();
        return fontTable;
    }

    StyleRegistry2 getStyleTable() {
        if (styleTable == null)
            styleTable = new StyleRegistry2();
        return styleTable;
    }

    String getFontName(int fontId) {
        StyleSettings info = null;

        // When bits 16-23 equal 1, styleSheet is used; any other value uses defaultStyles. If the
        // chosen registry is not set, the name is null.
        StyleRegistry hint = ((fontId & 0x00FF0000) == 0x00010000) ? styleSheet : defaultStyles;
        if (hint == null)
            return null;

        // The key stays 1024 when the low 16 bits are not 1 to 4. Its low byte is then 0, so
        // scriptName gives null, info is also null, and the method returns null. Cases 1 to 4 read
        // fontSchemes, so setFontSchemes must be called first.
        int key = 1024;
        switch (fontId & 0x0000FFFF) {
            case 1:
                key = fontSchemes.widthLimit;
                info = hint.hiddenStyle;
                break;
            case 2:
                key = fontSchemes.heightLimit;
                info = hint.boldStyle;
                break;
            case 3:
                key = fontSchemes.depthLimit;
                info = hint.normalStyle;
                break;
            case 4:
                key = fontSchemes.widthLimit;
                info = hint.hiddenStyle;
                break;
        }

        String scheme = scriptName(key);
        // A name stored under the script code in the registry's styles takes priority; otherwise
        // the slot's own type is used. For example, id 0x00010002 reads heightLimit and boldStyle
        // from styleSheet.
        if (pdf.StringUtil.hasText(scheme)) {
            StringPair syle = (StringPair) hint.getStyles().get(scheme);
            if (syle != null && pdf.StringUtil.hasText(syle.getSecond()))
                return syle.getSecond();
        }
        return info != null ? info.getType() : null;
    }

    /**
     * FontProperties implements Cloneable, and Object.clone copies fields only. The catch is there
     * only for the checked exception, and the clone shares every object field with the original.
     */
    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
