package app.rtf;

import pdf.FontInfo;

/**
 * Copies text properties when constructed. Later changes to source do not reach the copied fields.
 */
class SavedFormatState {
    TextProperties3 source;
    boolean bold;
    boolean italic;
    // The four font slots in the order FieldEscaper.pick takes them (see TextProperties3.selectFont).
    String asciiFont;
    String hAnsiFont;
    String eastAsiaFont;
    String complexFont;
    boolean hidden;
    int index;
    private FontInfo firstValue;
    private FontInfo secondValue;
    private FontInfo thirdValue;
    private FontInfo defaultValue;

    SavedFormatState(TextProperties3 props) {
        this.source = props;
        this.bold = props.isBold();
        this.italic = props.isItalic();
        this.asciiFont = props.getAsciiFont();
        this.hAnsiFont = props.getHAnsiFont();
        this.eastAsiaFont = props.getEastAsiaFont();
        this.complexFont = props.getComplexFont();
        // Small caps: TextRunWriter splits runs at lower-case letters when this is set.
        this.hidden = props.isSmallCaps();
        // Letter spacing in twips: when it is not 0, TextRunWriter writes the run a character at a time.
        this.index = props.getLetterSpacingRaw();
    }

    String formatFont(int i) {
        return FieldEscaper.pick(i, this.asciiFont, this.hAnsiFont, this.eastAsiaFont, this.complexFont);
    }

    /**
     * Slots 1 to 3 each have their own field. Any other number, including 0 or a negative one,
     * shares the default field, so setSlot(0) and setSlot(7) overwrite each other.
     */
    void setSlot(int slot, FontInfo font) {
        switch (slot) {
            case 1:
                this.firstValue = font;
                return;
            case 2:
                this.secondValue = font;
                return;
            case 3:
                this.thirdValue = font;
                return;
            default:
                this.defaultValue = font;
                return;
        }
    }

    FontInfo getSlot(int slot) {
        switch (slot) {
            case 1:
                return this.firstValue;
            case 2:
                return this.secondValue;
            case 3:
                return this.thirdValue;
            default:
                return this.defaultValue;
        }
    }
}
