package pdf;

/**
 * Name character classes for characters above the ASCII letters. XML 1.0 names take Unicode
 * letters (and, after the first character, digits and combining marks); XML 1.1 names take the
 * fixed code point ranges of the XML 1.1 rules.
 */
final class CharClasses {
    private CharClasses() {
    }

    static boolean isNameStartChar(char c) {
        return Character.isLetter(c) || c == '_';
    }

    static boolean isNameChar(char c) {
        if (isNameStartChar(c) || Character.isDigit(c) || c == '.' || c == '-' || c == 0xB7) {
            return true;
        }
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
                || type == Character.ENCLOSING_MARK || type == Character.MODIFIER_LETTER;
    }

    static boolean isXml11NameStartChar(char c) {
        return (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
                || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || c == 0x200C
                || c == 0x200D || (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF)
                || (c >= 0x3001 && c <= 0xD7FF) || (c >= 0xF900 && c <= 0xFDCF)
                || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0xD800 && c <= 0xDFFF);
    }

    /**
     * Surrogates pass both checks, so a supplementary character is accepted one half at a time.
     */
    static boolean isXml11NameChar(char c) {
        return isXml11NameStartChar(c) || c == 0xB7 || (c >= 0x300 && c <= 0x36F) || c == 0x203F
                || c == 0x2040;
    }
}
