/*
 * Parses symbol field instructions into a character code, a font name and a font size. parse runs
 * an ExpressionParser with this object as its switch table and keeps the defaults where a value is
 * missing or unparsable.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.ValueFormats;

class SymbolFormat implements NameIndex {
    private static final StringIndexMap escapeCodes = new StringIndexMap("\\a", "\\h", "\\j", "\\u", "\\f", "\\s");
    private int charCode;
    private String fontName = "";
    private double fontSize;

    static SymbolFormat parse(String input) {
        SymbolFormat result = new SymbolFormat();
        ExpressionParser parser = new ExpressionParser(input, result);
        int value = ValueFormats.parseIntRounded(parser.getItemText(0));
        // Integer.MIN_VALUE is treated as no value, leaving charCode at 0.
        if (value != Integer.MIN_VALUE) {
            result.charCode = value;
        }

        result.fontName = parser.getLabelText("\\f");
        double fontSize = ValueFormats.parseDouble(parser.getLabelText("\\s"));
        // A NaN result leaves the font size at 0.
        if (!Double.isNaN(fontSize)) {
            result.fontSize = fontSize;
        }

        return result;
    }

    int getCharCode() {
        return this.charCode;
    }

    @Override
    public int lookupIndex(String token) {
        int switchIndex = escapeCodes.indexOf(token);
        switch (switchIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    double getFontSize() {
        return this.fontSize;
    }

    char getCharValue() {
        // The cast keeps the low 16 bits, so a code of 65601 becomes 'A' (65601 - 65536 = 65).
        return (char) this.charCode;
    }

    String getFontName() {
        return this.fontName;
    }
}
