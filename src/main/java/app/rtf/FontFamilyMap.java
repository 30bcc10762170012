package app.rtf;

import java.util.HashMap;
import java.util.Locale;

/**
 * The CSS generic family (serif, sans-serif, monospace, cursive, fantasy) of well-known font
 * names, for writing a font-family fallback. The match ignores case.
 */
final class FontFamilyMap {
    private static final HashMap families = new HashMap();

    private FontFamilyMap() {
    }

    private static void put(String family, String[] names) {
        for (int i = 0; i < names.length; i++) {
            families.put(names[i].toLowerCase(Locale.ROOT), family);
        }
    }

    static {
        put("serif", new String[] { "Times New Roman", "Times", "Georgia", "Garamond", "Cambria",
            "Book Antiqua", "Palatino Linotype", "Palatino", "Century Schoolbook", "Bookman Old Style",
            "Constantia", "Baskerville Old Face", "Liberation Serif", "DejaVu Serif" });
        put("sans-serif", new String[] { "Arial", "Helvetica", "Verdana", "Tahoma", "Calibri",
            "Segoe UI", "Trebuchet MS", "Arial Narrow", "Century Gothic", "Franklin Gothic Medium",
            "Gill Sans MT", "Lucida Sans Unicode", "Candara", "Corbel", "Microsoft Sans Serif",
            "Liberation Sans", "DejaVu Sans" });
        put("monospace", new String[] { "Courier New", "Courier", "Consolas", "Lucida Console",
            "Lucida Sans Typewriter", "Liberation Mono", "DejaVu Sans Mono" });
        put("cursive", new String[] { "Comic Sans MS", "Brush Script MT", "Monotype Corsiva",
            "Lucida Handwriting", "Segoe Script" });
        put("fantasy", new String[] { "Impact", "Jokerman", "Papyrus" });
    }

    /**
     * The generic family of fontName, or null for a name not listed (or null).
     */
    static String getGenericFamily(String fontName) {
        if (fontName == null) {
            return null;
        }
        return (String) families.get(fontName.trim().toLowerCase(Locale.ROOT));
    }
}
