package pdf;

/**
 * One glyph of a font as the character map gives it: the character, its code in the font's cmap
 * (0 for the missing-glyph entry), the glyph index and the advance width in font units.
 */
class GlyphInfo {
    private final char character;
    private final int code;
    private final int index;
    private final int advanceWidth;

    GlyphInfo(char character, int code, int index, int advanceWidth) {
        this.character = character;
        this.code = code;
        this.index = index;
        this.advanceWidth = advanceWidth;
    }

    char getCharacter() {
        return character;
    }

    int getCode() {
        return code;
    }

    int getIndex() {
        return index;
    }

    int getAdvanceWidth() {
        return advanceWidth;
    }
}
