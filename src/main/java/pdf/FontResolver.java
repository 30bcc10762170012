/*
 * Maps font descriptions to java.awt.Font objects using the family names installed in the local
 * graphics environment, which are captured once when the class loads. resolveFont first asks the
 * supplied FontCache, unless the font is a font file whose folder lies under the system font
 * folder. A null result or any exception from the cache falls through to building a Font by family
 * name. The family lookup tries the exact requested name, then "Times New Roman", then the first
 * installed family.
 */
package pdf;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FontResolver {
	private static final List<String> availableFamilies = new ArrayList<String>();

	static {
		for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			availableFamilies.add(family);
		}
	}

	/**
	 * Returns the flags unchanged, so they are used directly as the AWT style value.
	 */
	private static int selectStyle(String familyName, int styles) {
		return styles;
	}

	public static Font resolveFont(FontInfo2 fontInfo, FontCache targetFonts) {
		if (!usesEmbeddedFont(fontInfo)) {
			try {
				Font font = targetFonts.getFont(fontInfo);
				if (font != null) {
					return font;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The size is truncated to int here and again in createFont, so 11.7 becomes 11.
		return createFont(fontInfo.getName(), (int) fontInfo.getSize(), fontInfo.getFlags());
	}

	public static Font createFont(String originalName, float size, int flags) {
		String familyName = findFontFamily(originalName);
		int style = selectStyle(familyName, flags);
		return new Font(familyName, style, (int) size);
	}

	private static String firstAvailableFamily() {
		Iterator<String> it = availableFamilies.iterator();
		if (it.hasNext()) {
			return it.next();
		}
		return null;
	}

	private static String findFontFamily(String originalName) {
		String family = findInstalledFamily(originalName);
		if (family == null) {
			family = findInstalledFamily("Times New Roman");
		}
		if (family == null) {
			family = firstAvailableFamily();
		}
		// Reached only when no family names were captured at class load.
		if (family == null) {
			throw new IllegalStateException("No fonts are installed on the system.");
		}
		return family;
	}

	private static boolean usesEmbeddedFont(FontInfo2 fontInfo) {
		boolean result = fontInfo.getFont().getTable() instanceof FontFile;
		if (result) {
			// The result stays true only for a FontFile table with a non-empty path whose parent
			// folder starts with the system font folder.
			String embeddedFontPath = null;
			String fontFileName = ((FontFile) fontInfo.getFont().getTable()).getPath();
			if (StringUtil.hasText(fontFileName)) {
				embeddedFontPath = PathUtil.getParentPath(fontFileName);
			}
			result = StringUtil.hasText(embeddedFontPath) && StringUtil.startsWith(embeddedFontPath, FontRegistry.getSystemFontFolder());
		}
		return result;
	}

	private static String findInstalledFamily(String originalName) {
		// Matching is exact and case-sensitive because indexOf compares with String.equals.
		int index = availableFamilies.indexOf(originalName);
		return index != -1 ? availableFamilies.get(index) : null;
	}
}
