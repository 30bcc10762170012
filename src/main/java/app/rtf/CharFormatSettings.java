/*
 * Collects the character formatting switches of a field's code. parseFrom asks the field's
 * expression parser for the step context at index 0 and for the \b, \i, \f, \r, \t and \y
 * switches, stores each one in its own field, and callers then read them through the getters.
 */
package app.rtf;

class CharFormatSettings {
    //========================================================
    // private field
    //========================================================

    private PositionRange font;
    private String fontName;
    private boolean bold;
    private String colour;
    private boolean italic;
    private String fontSize;
    private String highlight;

    /**
     * Every switch is looked up by name on the same parser, independently of the others, and the
     * result is a new object that the field does not hold on to.
     */
    static CharFormatSettings parseFrom(Field field) {
        CharFormatSettings charFormat = new CharFormatSettings();

        ExpressionParser parser = field.getFieldContext();

        charFormat.setFont(parser.getStepContext(0));
        // Bold and italic are plain flags: only whether the switch is present counts, and no value
        // is read for them.
        charFormat.setBold(parser.hasSpan("\\b"));
        charFormat.setItalic(parser.hasSpan("\\i"));
        // These switches carry a value, and their text is kept as an unparsed string, so the font
        // size and colour are not checked or converted here.
        charFormat.setFontName(parser.getLabelText("\\f"));
        charFormat.setColour(parser.getLabelText("\\r"));
        charFormat.setFontSize(parser.getLabelText("\\t"));
        charFormat.setHighlight(parser.getLabelText("\\y"));

        return charFormat;
    }

    //========================================================
    // getters and setters
    //========================================================

    String getFontName() {
        return fontName;
    }

    void setFont(PositionRange font) {
        this.font = font;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    String getColour() {
        return colour;
    }

    void setColour(String colour) {
        this.colour = colour;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    String getFontSize() {
        return fontSize;
    }

    void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    String getHighlight() {
        return highlight;
    }

    void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    PositionRange getFont() {
        return font;
    }

    boolean isBold() {
        return bold;
    }

    boolean isItalic() {
        return italic;
    }
}
