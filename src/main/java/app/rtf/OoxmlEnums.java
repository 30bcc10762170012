package app.rtf;

import java.util.HashMap;

/**
 * Office Open XML spellings of section values, turned into the codes that the WordprocessingML
 * 2003 names of FormatCodes2 give: the number formats are the same list in camel case
 * ("upperRoman" for "upper-roman"), and text directions add the ones WordprocessingML lacks.
 */
final class OoxmlEnums {
    private static final HashMap textDirections = new HashMap();

    static {
        textDirections.put("lrTb", Integer.valueOf(0));
        textDirections.put("tbRl", Integer.valueOf(1));
        textDirections.put("btLr", Integer.valueOf(3));
        textDirections.put("lrTbV", Integer.valueOf(4));
        textDirections.put("tbRlV", Integer.valueOf(5));
    }

    private OoxmlEnums() {
    }

    /**
     * A w:pgNumType/w:fmt value as a number format code; an unknown name gives 0 (decimal), as
     * in FormatCodes2.numberingCode.
     */
    static int toPageNumberStyle(String name) {
        return FormatCodes2.numberingCode(toHyphenated(name));
    }

    /**
     * A w:textDirection value as a text direction code; an unknown name gives 0 (lrTb).
     */
    static int toTextDirection(String name) {
        Integer code = (Integer) textDirections.get(name);
        return code != null ? code.intValue() : 0;
    }

    /**
     * "upperRoman" gives "upper-roman", "decimalFullWidth2" gives "decimal-full-width2";
     * "hebrew1" and "hebrew2" give "hebrew-1" and "hebrew-2", the only names with a hyphen before
     * a digit.
     */
    static String toHyphenated(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("hebrew") && name.length() == 7 && Character.isDigit(name.charAt(6))) {
            return "hebrew-" + name.charAt(6);
        }
        StringBuilder builder = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    builder.append('-');
                }
                builder.append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
