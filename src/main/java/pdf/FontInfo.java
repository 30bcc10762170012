/*
 * Mutable holder of a font's metrics, names, character map and glyph encoding, filled in through
 * setters and readNameTable before use. Widths are summed as glyph advances in font units and
 * scaled to a point size through unitsPerEm, so setEncoding and setUnitsPerEm must come before any
 * width call. A file name is taken from a FontFile table or else derived from the family name and
 * glyph count. Symbol detection looks at the family name first and then at the character map.
 */
package pdf;

public class FontInfo {

    private float scale;
    private int ascent;
    private int descent;
    private int unitsPerEm;
    private int xHeight;
    private int weight;
    private int capHeight;
    private int lineGap;
    private int minWidth;
    private int maxWidth;
    private int glyphCount;

    private String familyName;
    private String styleName;
    private String fullName;
    private String postScriptName;

    private String[] aliases;
    /**
     * Character map read by isSymbol and isValid; isValid needs it set.
     */
    private CmapTable reader;
    /**
     * Supplies the advance widths behind every width calculation.
     */
    private GlyphMap encoding;
    private boolean subset;
    private boolean hinted;
    private boolean otf;
    /**
     * Source of the font data; its type decides how getFileName builds the name.
     */
    private DataSourceBase table;

    /**
     * Advance width, in font units, of the glyph the encoding maps c to.
     */
    private int glyphAdvance(char c) {
        int result = encoding.getGlyph(c).getAdvanceWidth();
        return result;
    }

    /**
     * Bytes 0..3 hold the family name hash and bytes 4..7 the glyph count, so fonts with the same
     * family and glyph count get the same name; familyName must be set.
     */
    private String buildFileName() {
        byte[] b = new byte[16];

        StringUtil.putInt(getFamilyName().hashCode(), b, 0);
        StringUtil.putInt(getGlyphCount(), b, 4);

        //The name is a GUID made of the family name hash and the glyph count
        Guid stringGuid = new Guid(b);
        // The extension follows the otf flag, giving the GUID text followed by .otf or .ttf.
        return MessageFormatter.format("{0}.{1}", new Object[]{stringGuid.toString("D"), otf ? "otf" : "ttf"});
    }

    public float charWidth(char ch, float pts) {
        int adv = glyphAdvance(ch);
        return toPixels(adv, pts);
    }

    /**
     * Equivalent to units * pts / unitsPerEm: 1000 units at 12 pt with 2048 units per em gives
     * 2048 / 12 = 170.67, then 1000 / 170.67 = 5.86. Float division means a zero unitsPerEm yields
     * an infinite or NaN result rather than an exception.
     */
    public float toPixels(float units, float pts) {
        float spc = getUnitsPerEm();
        float refit = spc / pts;
        float per = units / refit;
        return per;
    }

    /**
     * Sums the integer advances first and converts once, so an empty string gives 0.
     */
    public float stringWidth(String s, float pts) {
        int adv = 0;
        for (int i = 0; i < s.length(); i++) {
            adv += glyphAdvance(s.charAt(i));
        }
        return toPixels(adv, pts);
    }

    public int getAscent() {
        return ascent;
    }

    public void setScale(float v) {
        scale = v;
    }

    public void setGlyphCount(int i) {
        glyphCount = i;
    }

    /**
     * Ids 1, 2 and 4 fill the family, style and full names, id 6 fills the PostScript name through
     * getRawName, and the aliases come from getNames for the family id.
     */
    public void readNameTable(FontNameTable e) {
        familyName = e.getName(1);
        styleName = e.getName(2);
        fullName = e.getName(4);
        postScriptName = e.getRawName(6);
        aliases = e.getNames(1);
    }

    public void setEncoding(GlyphMap encoding) {
        this.encoding = encoding;
    }

    void setReader(CmapTable reader) {
        this.reader = reader;
    }

    public void setTable(DataSourceBase table) {
        this.table = table;
    }

    void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    /**
     * Compares each alias with StringUtil.equals; readNameTable must have run first, or the loop
     * fails on a null array.
     */
    public boolean hasAlias(String alias) {
        for (String al : aliases) {
            if (StringUtil.equals(al, alias)) {
                return true;
            }
        }
        return false;
    }

    public int getDescent() {
        return descent;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    void setSubset(boolean subset) {
        this.subset = subset;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    void setOtf(boolean otf) {
        this.otf = otf;
    }

    /**
     * Returns null until a table is set. A font file supplies its own path, and any other table
     * gets a name built from the family and glyph count.
     */
    public String getFileName() {
        if (getTable() == null) {
            return null;
        }
        if (getTable() instanceof FontFile) {
            return ((FontFile) getTable()).getPath();
        } else {
            return buildFileName();
        }
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public float getScale() {
        return scale;
    }

    public void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public void setReserved1(int reserved1) {

    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setReserved2(int reserved2) {

    }

    public DataSourceBase getTable() {
        return table;
    }

    public void setReserved3(int reserved3) {

    }

    public int getWeight() {
        return weight;
    }

    public void setReserved4(int reserved4) {

    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setReserved5(int reserved5) {

    }

    public int getXHeight() {
        return xHeight;
    }

    public void setReserved6(int reserved6) {

    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int lineGap) {
        this.lineGap = lineGap;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    CmapTable getReader() {
        return reader;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    boolean isSubset() {
        return subset;
    }

    boolean isOtf() {
        return otf;
    }

    boolean isHinted() {
        return hinted;
    }

    /**
     * True for a symbol font: one named as such, or one whose character map holds its glyphs in
     * the private use range (0xF020..0xF0FF) instead of at the plain character codes.
     */
    public boolean isSymbol() {
        if (familyName != null && SymbolFontUtil.isSymbolFont(familyName)) {
            return true;
        }
        // Character map test: there is no glyph for plain 'A' (index 0), but there is one for its
        // private use counterpart.
        return reader != null && reader.isValid() && reader.glyphIndex('A') == 0
            && reader.glyphIndex(SymbolFontUtil.mapToPrivateUse('A')) != 0;
    }

    /**
     * Delegates to the character map, which must be set through setReader first.
     */
    public boolean isValid() {
        return reader.isValid();
    }

    public String getStyleName() {
        return styleName;
    }

    public String getFullName() {
        return fullName;
    }

    public GlyphMap getEncoding() {
        return encoding;
    }

}
