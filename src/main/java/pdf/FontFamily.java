package pdf;

import java.util.ArrayList;

/**
 * The faces of one font family, chosen by style: 1 bold, 2 italic, 3 both.
 */
class FontFamily {
    private final String name;
    private final ArrayList fonts = new ArrayList();

    FontFamily(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void addFont(FontInfo font) {
        ListUtils.append(fonts, font);
    }

    /**
     * The face whose style name says the requested style. When none does and exact is false, the
     * regular face stands in (the renderer simulates bold and italic), else the first face; an
     * empty family gives null.
     */
    FontInfo getFont(int style, boolean exact) {
        FontInfo regular = null;
        for (int i = 0; i < fonts.size(); i++) {
            FontInfo font = (FontInfo) fonts.get(i);
            int fontStyle = styleOf(font);
            if (fontStyle == (style & 3)) {
                return font;
            }
            if (fontStyle == 0 && regular == null) {
                regular = font;
            }
        }
        if (exact || fonts.size() == 0) {
            return null;
        }
        return regular != null ? regular : (FontInfo) fonts.get(0);
    }

    /**
     * "Bold Italic" gives 3, "Oblique" 2, "Regular" 0.
     */
    private static int styleOf(FontInfo font) {
        String style = font.getStyleName() == null ? "" : font.getStyleName().toLowerCase();
        int result = 0;
        if (style.contains("bold")) {
            result |= 1;
        }
        if (style.contains("italic") || style.contains("oblique")) {
            result |= 2;
        }
        return result;
    }
}
