/*
 * Holds a symbol character, the name of its font and whether that font is a symbol font, all set
 * by the constructor and only read afterwards.
 */
package app.rtf;

class SymbolInfo {
    private char symbolChar;
    private String fontName;
    private boolean symbolFont;

    SymbolInfo(char c, String fontName, boolean symbolFont) {
        this.symbolChar = c;
        this.fontName = fontName;
        this.symbolFont = symbolFont;
    }

    String getFontName() {
        return this.fontName;
    }

    boolean isSymbolFont() {
        return this.symbolFont;
    }

    char getSymbolChar() {
        return this.symbolChar;
    }
}
