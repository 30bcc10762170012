package app.rtf;

import java.nio.charset.Charset;

import pdf.StringUtil;

/**
 * The SYMBOL field: its result is the one character whose code is the field's first argument,
 * written in decimal or, with a 0x prefix, in hexadecimal. The u switch reads the code as Unicode
 * and the j switch as Shift-JIS; otherwise a code up to 255 is an ANSI (Windows-1252) character,
 * and a larger code is read as Unicode. The a switch asks for ANSI explicitly.
 */
class SymbolCharField extends Field {

    SymbolCharField() {
    }

    @Override
    ExportTask createEvaluator() {
        ExpressionParser args = getFieldContext();
        String code = args.getItemText(0);
        if (!StringUtil.hasText(code)) {
            return new FieldUpdateTask(this, "Error! No character code given.");
        }
        int value = parseCode(code.trim());
        if (value < 0) {
            return new FieldUpdateTask(this, "Error! Not a valid character code.");
        }
        String text = toText(value, args.hasSpan("\\u"), args.hasSpan("\\j"));
        if (text == null) {
            return new FieldUpdateTask(this, "Error! Not a valid character code.");
        }
        return new HyperlinkField2(this, text, false);
    }

    /**
     * The code's value, or -1 when it is no number: "61" gives 61 and "0x3D" gives 61.
     */
    static int parseCode(String code) {
        try {
            if (code.startsWith("0x") || code.startsWith("0X")) {
                return Integer.parseInt(code.substring(2), 16);
            }
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The character for the code, or null when the code names none.
     */
    static String toText(int value, boolean unicode, boolean shiftJis) {
        if (shiftJis) {
            byte[] bytes = value > 0xFF
                    ? new byte[] { (byte) (value >> 8), (byte) value }
                    : new byte[] { (byte) value };
            return new String(bytes, Charset.forName("Shift_JIS"));
        }
        if (!unicode && value <= 0xFF) {
            return new String(new byte[] { (byte) value }, Charset.forName("windows-1252"));
        }
        if (!Character.isValidCodePoint(value)) {
            return null;
        }
        return new String(Character.toChars(value));
    }
}
