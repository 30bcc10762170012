/*
 * Turns a symbol field into one text node holding a single character, taken from the field's first
 * item as a decimal or 0x-prefixed hex code. The \f and \s switches give that node a font name and
 * a size. With \a, a code above 255 is replaced by ###. lookupIndex classifies the field's switch
 * tokens.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class SymbolField extends Field implements NameIndex {
    private static final StringIndexMap escapes = new StringIndexMap(
            "\\a", "\\j", "\\h", "\\u", "\\f", "\\s"
    );

    /**
     * The char cast keeps only the low 16 bits of codes above 0xFFFF.
     */
    private String getSymbolText() {
        if (hasAnsiSwitch() && getCharCode() > 255) {
            return "###";
        }
        return Character.toString((char)getCharCode());
    }

    private boolean hasFontSwitch() {
        return getFieldContext().hasSpan("\\f");
    }

    private boolean hasSizeSwitch() {
        return getFieldContext().hasSpan("\\s");
    }

    /**
     * Tries a decimal parse first, where Integer.MIN_VALUE means it failed, then 0x or 0X hex, so
     * "0x41" gives 65. Anything else gives 0.
     */
    int getCharCode() {
        String chars = getFieldContext().getItemText(0);
        int code = ValueFormats.parseIntRounded(chars);
        if (code != Integer.MIN_VALUE) {
            return code;
        }
        if (!chars.startsWith("0x") && !chars.startsWith("0X")) {
            return 0;
        }
        return ValueFormats.parseHex(chars.substring(2));
    }

    /**
     * Defaults to 12 when \s is absent or its value does not parse.
     */
    int getFontSize() {
        int result = ValueFormats.parseIntRounded(getFieldContext().getLabelText("\\s"));
        if (result != Integer.MIN_VALUE) {
            return result;
        }
        return 12;
    }

    boolean hasAnsiSwitch() {
        return getFieldContext().hasSpan("\\a");
    }

    String getFontName() {
        return getFieldContext().getLabelText("\\f");
    }

    @Override
    public int lookupIndex(String token) {
        // \f and \s carry a value and return 2. The other listed switches return
        // 1, and unknown tokens return 0.
        switch (escapes.indexOf(token)) {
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

    /**
     * The returned range starts and ends at the same single node.
     */
    @Override
    PositionRange getPendingResult() {
        RunContainer node = new TextNode(getDocument2(), getSymbolText());
        if (hasFontSwitch() && StringUtil.hasText(getFontName())) {
            node.getProperties().setFontName(getFontName());
        }
        if (hasSizeSwitch()) {
            // The size is given in points and kept in half-points (attribute 190, as \fs).
            node.getProperties().setAttr(190, Integer.valueOf(getFontSize() * 2));
        }
        return new PositionRange(node, node);
    }
}
