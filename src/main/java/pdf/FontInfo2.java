/*
 * Sizes a font at a given point size and caches its vertical metrics. The constructor converts the
 * font's ascent, descent and x-height through toPixels once. Later setSize calls therefore change
 * width measurements but not the cached ascent, descent or cap height. The Int getters pass the
 * cached values through Angles.toThousandths, and the flags mark bold with value 1 and italic with
 * value 2.
 */
package pdf;

public class FontInfo2 {
    private FontInfo font;
    private float size;
    private int flags;
    private float ascent;
    private float descent;
    private float capHeight;

	public FontInfo2(float size, int decoration, FontInfo font) {
		// A null font throws IllegalArgumentException before any field is set.
		if (font == null) {
			throw new IllegalArgumentException("trueTypeFont");
		}
		this.font = font;
		this.size = size;
        flags = decoration;
		ascent = this.font.toPixels(this.font.getAscent(), this.size);
		// The font holds the raw hhea descent, negative below the baseline; here it is kept positive.
		descent = -this.font.toPixels(this.font.getDescent(), this.size);
		// Cap height is taken from the font's x-height value.
		capHeight = this.font.toPixels(this.font.getXHeight(), this.size);
	}

	public static boolean isMicrosoftSansSerif(String fontName) {
		return StringUtil.equals(fontName, "Microsoft Sans Serif");
	}

	public float charWidth(char ch) {
		return font.charWidth(ch, size);
	}

	public int measureWidth(String s) {
		float width = stringWidth(s);
        return Angles.toThousandths(width);
	}

	public FontInfo getFont() {
		return font;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public float stringWidth(String text) {
		return font.stringWidth(text, size);
	}

	public int charWidthRounded(char ch) {
        return Angles.toThousandths(charWidth(ch));
	}

	public float getAscent() {
		return ascent;
	}

	public Dimension measure(String s) {
        return new Dimension(stringWidth(s), getLineHeight());
	}

	public float getDescent() {
		return descent;
	}

	public float getLineHeight() {
		// With ascent 8 and descent 2 the line height is 10.
		return ascent + descent;
	}

	public int getAscentInt() {
		return Angles.toThousandths(ascent);
	}

	public int getDescentInt() {
		return Angles.toThousandths(descent);
	}

	public int getLineHeightInt() {
		// Sums the separately converted ascent and descent rather than converting getLineHeight.
		return getAscentInt() + getDescentInt();
	}

	public int getLeading() {
		// Cap height minus line height in converted units: 700 and 1000 give -300.
		return getCapHeightInt() - getLineHeightInt();
	}

	public int getCapHeightInt() {
		return Angles.toThousandths(capHeight);
	}

	public float getCapHeight() {
		return capHeight;
	}

	public String getName() {
		return font.getFamilyName();
	}
	
	public int getFlags() {
		return flags;
	}
    
    public boolean isBold() {
        // Flags value 3 is both bold and italic.
        return (flags & 1) != 0;
    }
    
    public boolean isItalic() {
        return (flags & 2) != 0;
    }
    
}
