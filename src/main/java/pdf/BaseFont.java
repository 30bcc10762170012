/*
 * Abstract PDF font object that takes its descriptor values from a FontInfo and builds its name
 * once, at construction. The static factory picks the concrete class by subtype. The getters
 * rescale metric values to 1000 units per em through scale, and combine the constructor's style
 * flags with bits of the metrics' glyph count to decide bold and italic. buildName reads flags,
 * metrics and type, so the constructor must assign all three before calling it. Subclasses supply
 * writeData.
 */
package pdf;

import java.io.IOException;

public abstract class BaseFont extends PdfObject {
    protected String fontName;
    private int flags;
    protected FontInfo metrics;
    private int type;

    protected BaseFont(DocumentContext parent, int flags, FontInfo metrics, int subtype) {
        super(parent);
        this.flags = flags;
        this.metrics = metrics;
        this.type = subtype;
        // Must stay last: buildName reads flags, metrics and type through isSubsetEmbedded, isBold
        // and isItalic.
        this.buildName();
    }

    public static BaseFont create(DocumentContext document, int flags, FontInfo metrics, int subtype) {
        // Subtypes 0, 1 and 2 each build a FontObject; any other value throws
        // IllegalStateException.
        switch (subtype) {
            case 0: {
                return new FontObject(document, flags, metrics, subtype);
            }
            case 1: {
                return new FontObject(document, flags, metrics, subtype);
            }
            case 2: {
                return new FontObject(document, flags, metrics, subtype);
            }
        }
        throw new IllegalStateException("Unexpected font type.");
    }

    protected int scale(int value) {
        // Integer division truncates. For example, 1638 units at 2048 per em gives 1638000 / 2048
        // = 799. A unitsPerEm of 0 throws ArithmeticException.
        return value * 1000 / this.metrics.getUnitsPerEm();
    }

    public abstract void writeData(ByteStream stream) throws IOException;

    @Override
    int getType() {
        return 1;
    }

    public int getAscent() {
        return this.scale(this.metrics.getAscent());
    }

    public int getDescent() {
        // The scaled metrics descent is negated, so a descent of 200 at 1000 units per em returns
        // -200.
        return -this.scale(this.metrics.getDescent());
    }

    public int getFlags() {
        // Bit 32 is always set, bit 64 follows bit 2 of the glyph count, and bit 262144 follows
        // bit 1. For example, a count of 3 gives 262240.
        return ((this.metrics.getGlyphCount() & 2) != 0 ? 64 : 0) | 32 | ((this.metrics.getGlyphCount() & 1) != 0 ? 262144 : 0);
    }

    public float getItalicAngle() {
        return this.metrics.getScale();
    }

    public boolean isItalic() {
        // Italic only when requested in the style flags and bit 2 of the glyph count is clear;
        // isBold pairs flag bit 1 with count bit 1 the same way.
        return (this.flags & 2) != 0 && (this.metrics.getGlyphCount() & 2) == 0;
    }

    public boolean isBold() {
        return (this.flags & 1) != 0 && (this.metrics.getGlyphCount() & 1) == 0;
    }

    public String getName() {
        return this.fontName;
    }

    public int getCapHeight() {
        return this.scale(this.metrics.getWeight());
    }

    public Rectangle2 getBoundingBox() {
        return new Rectangle2(this.scale(this.metrics.getCapHeight()), this.scale(this.metrics.getLineGap()), this.scale(this.metrics.getMaxWidth() - this.metrics.getCapHeight()), this.scale(this.metrics.getMinWidth() - this.metrics.getLineGap()));
    }

    /**
     * FontObject copies the CFF outlines of an OpenType font whole for subtypes 0 and 1 and embeds
     * every other font as a subset.
     */
    protected boolean isSubsetEmbedded() {
        return !(this.metrics.isOtf() && this.type != 2);
    }

    int getSubtype() {
        return this.type;
    }

    protected String getBaseFontName() {
        String postScriptName = this.metrics.getPostScriptName();
        if (postScriptName == null) {
            // Spaces are escaped as "#20" so they survive the space removal in buildName; for
            // example, "A B" becomes "A#20B".
            postScriptName = this.metrics.getFullName().replace(" ", "#20");
        }
        return postScriptName;
    }

    /**
     * Builds the name as resourceName plus "+" (the tag of an embedded subset), then the base name
     * and style suffix, with all spaces removed. It runs from the constructor, before subclass
     * fields are set.
     */
    protected void buildName() {
        StringBuilder name = new StringBuilder();
        if (this.isSubsetEmbedded()) {
            name.append(this.resourceName);
            name.append("+");
        }
        name.append(this.getBaseFontName());
        if (this.isBold() && this.isItalic()) {
            name.append(",BoldItalic");
        } else if (this.isBold()) {
            name.append(",Bold");
        } else if (this.isItalic()) {
            name.append(",Italic");
        }
        StringBuilderUtil.replaceAll(name, " ", "");
        this.fontName = name.toString();
    }
}
