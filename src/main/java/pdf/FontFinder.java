package pdf;

public abstract class FontFinder {

	abstract FontInfo findAnyFont();

	abstract FontInfo findFontByName(String value, int style);

	/**
	 * Lookup order is the name, then value if it has text, then a font chosen by index using
	 * style, then any font. It throws only when every step fails.
	 */
	public FontInfo resolveFont(String name, int style, String value) {
		FontInfo font = findFontByName(name, style);

		if ((font == null) && StringUtil.hasText(value)) {
			font = findFontByName(value, style);
		}

		if (font == null) {
			// Try a system font by index
			font = findFontByIndex(style);
		}

		if (font == null) {
			// Default to any font that is installed, in its family's face for the style: the
			// renderer draws that face, so text is measured with its widths.
			font = findAnyFont();
			FontInfo face = font == null ? null : findFontByName(font.getFamilyName(), style);
			if (face != null) {
				font = face;
			}
		}

		if (font == null) {
			throw new IllegalStateException("Cannot find any fonts installed on the system.");
		}

		return font;
	}

	public FontInfo2 createFont(String name, float size, int style) {
		return createFont(name, size, style, null);
	}

	public FontInfo2 createFont(String name, float size, int style, String value) {
		FontInfo info = resolveFont(name, style, value);
		return new FontInfo2(size, style, info);
	}

	abstract FontInfo findFontByIndex(int index);

}
