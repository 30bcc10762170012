/*
 * Mutable bag of rendering settings with plain getters and setters and fixed defaults: zero sizes
 * and offsets, quality 95, font name Arial, hidden off and every other switch on. Only setQuality
 * validates its input, and the three maps exist from construction with no setters.
 */
package pdf;

import java.util.HashMap;

public class RenderOptions {

    private int height;
    private int width;
    private int depth;
    private int rotation;
    private int offsetX;
    /**
     * Stored and returned as the same array reference, so later changes to the caller's array show
     * through getData.
     */
    private byte[] data;
    /**
     * Starts null, as does data, until a setter assigns it.
     */
    private String title;
    private boolean compressed = true;
    private boolean embedFonts = true;
    private boolean antialias = true;
    private boolean kerning = true;
    private boolean strikeout = true;
    private boolean bold = true;
    private boolean italic = true;
    private boolean underlined = true;
    private boolean visible = true;
    private boolean hidden = false;
    private String fontName = "Arial";
    /**
     * Each instance builds its own maps; the getters return these live maps, so callers fill them
     * in place.
     */
    private HashMap fonts = new HashMap();
    private HashMap images = new HashMap();
    private HashMap patterns = new HashMap();
    private int quality = 95;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        // Stored as given with no range check; the same holds for width, height, rotation and
        // offsetX, so negative values pass.
        depth = value;
    }

    public void setTitle(String value0) {
        title = value0;
    }

    public void setCompressed(boolean value0) {
        compressed = value0;
    }

    public void setData(byte[] data0) {
        data = data0;
    }

    public void setWidth(int width0) {
        width = width0;
    }

    public void setFontName(String fontName0) {
        // A null name is stored too; nothing here falls back to Arial once the name is replaced.
        fontName = fontName0;
    }

    public void setUnderlined(boolean value0) {
        underlined = value0;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getWidth() {
        return width;
    }

    public void setKerning(boolean name0) {
        this.kerning = name0;
    }

    public void setHeight(int height0) {
        height = height0;
    }

    public int getHeight() {
        return height;
    }

    public void setVisible(boolean visible0) {
        this.visible = visible0;
    }

    public void setQuality(int quality0) {
        // Both ends are inclusive: 0 and 100 pass, while -1 or 101 throws and leaves the previous
        // quality unchanged.
        if (quality0 < 0 || quality0 > 100) {
            throw new IllegalArgumentException("value");
        }
        quality = quality0;
    }

    public int getQuality() {
        return quality;
    }

    public void setAntialias(boolean value0) {
        antialias = value0;
    }

    public void setOffsetX(int value0) {
        offsetX = value0;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setStrikeout(boolean strikeout0) {
        strikeout = strikeout0;
    }

    public void setRotation(int value0) {
        rotation = value0;
    }

    public byte[] getData() {
        return data;
    }

    public void setBold(boolean bold0) {
        this.bold = bold0;
    }

    public String getTitle() {
        return title;
    }

    public void setItalic(boolean italic0) {
        this.italic = italic0;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setHidden(boolean name0) {
        this.hidden = name0;
    }

    public boolean isKerning() {
        return this.kerning;
    }

    public void setEmbedFonts(boolean embedFonts0) {
        embedFonts = embedFonts0;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAntialias() {
        return antialias;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getFontName() {
        return fontName;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public HashMap getFonts() {
        return fonts;
    }

    public HashMap getImages() {
        return images;
    }

    public HashMap getPatterns() {
        return patterns;
    }
}
