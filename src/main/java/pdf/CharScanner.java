/*
 * Character classification for XML-style names, with static tests that take their options as flags
 * and instance tests that use the scanner's xml11 field. ASCII is decided inline by range checks,
 * and characters above 'z' go to CharClasses, using the XML 1.1 tables when asked. The instance
 * also holds a scan state (buffer, position, line, column, mark and total count) that
 * copyStateFrom moves between scanners as a unit. describeChar and isWhitespace are standalone
 * helpers.
 */
package pdf;

public class CharScanner
{
    protected CharScanner()
    {
    }
    /**
     * Chooses the XML 1.1 character classes for non-ASCII characters in isNameStart and
     * isNameCharInstance, just as includeEntities does for the static tests.
     */
    protected boolean xml11 = false;
    private static final byte[] nameTable = new byte[256];
    private static final byte[] safeCharTable;
    /**
     * The buffer and the counters below make up the state that copyStateFrom transfers; xml11 is
     * not part of it.
     */
    protected char[] buffer;
    protected int position = 0;
    protected int lineNumber = 0;
    protected long totalChars = 0L;
    protected int columnNumber = 1;
    protected int markPosition = 0;
    
    /**
     * Returns the index of the first character that cannot stand at its place, or -1 when every
     * character fits, which includes the empty string. A colon passes only when includeColon is
     * false. For example, "a-b c" gives 3 (the space) and "9ab" gives 0, because a digit may not
     * start a name.
     */
    static public final int findInvalidNameIndex(final String name, final boolean includeColon, final boolean includeEntities) {
        final int length = name.length();
        if (length < 1) {
            return -1;
        }
        final char c = name.charAt(0);
        // For the first character, only letters and '_' pass among codes up to 'z', plus a colon
        // under the rule above; digits, '.' and '-' are rejected here.
        if (c <= 'z') {
            if (c < 'a') {
                if (c < 'A') {
                    if (c != ':' || includeColon) {
                        return 0;
                    }
                }
                else if (c > 'Z' && c != '_') {
                    return 0;
                }
            }
        }
        else if (includeEntities) {
            if (!CharClasses.isXml11NameStartChar(c)) {
                return 0;
            }
        }
        else if (!CharClasses.isNameStartChar(c)) {
            return 0;
        }
        // From the second character on, digits, '.' and '-' are accepted as well.
        for (int i = 1; i < length; ++i) {
            final char c2 = name.charAt(i);
            if (c2 <= 'z') {
                if (c2 < 'a') {
                    if (c2 <= 'Z') {
                        if (c2 < 'A' && (c2 < '0' || c2 > '9') && c2 != '.' && c2 != '-' && (c2 != ':' || includeColon)) {
                            return i;
                        }
                    }
                    else if (c2 != '_') {
                        return i;
                    }
                }
            }
            else {
                if (includeEntities) {
                    if (!CharClasses.isXml11NameChar(c2)) {
                        return i;
                    }
                }
                else if (!CharClasses.isNameChar(c2)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Boolean form of the first-character rule in findInvalidNameIndex: '_' and letters give true,
     * '1' gives false, and ':' gives true only when includeColon is false.
     */
    static public final boolean isNameStartChar(final char c, final boolean includeColon, final boolean includeEntities) {
        if (c <= 'z') {
            if (c >= 'a') {
                return true;
            }
            if (c < 'A') {
                return c == ':' && !includeColon;
            }
            if (c > 'Z' && c != '_') {
                return false;
            }
            return true;
        }
        else {
            if (includeEntities) {
                return CharClasses.isXml11NameStartChar(c);
            }
            return CharClasses.isNameStartChar(c);
        }
    }
    
    /**
     * Uses the same loop as findInvalidNameIndex but never checks index 0, so "9ab" gives -1.
     * Strings shorter than two characters always give -1.
     */
    static public final int findInvalidNameTailIndex(final String name, final boolean includeColon, final boolean includeEntities) {
        final int length = name.length();
        for (int i = 1; i < length; ++i) {
            final char c = name.charAt(i);
            if (c <= 'z') {
                if (c < 'a') {
                    if (c <= 'Z') {
                        if (c < 'A' && (c < '0' || c > '9') && c != '.' && c != '-' && (c != ':' || includeColon)) {
                            return i;
                        }
                    }
                    else if (c != '_') {
                        return i;
                    }
                }
            }
            else {
                if (includeEntities) {
                    if (!CharClasses.isXml11NameChar(c)) {
                        return i;
                    }
                }
                else if (!CharClasses.isNameChar(c)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Boolean form of the rule for later characters: letters, digits, '.', '-' and '_' give true,
     * and a colon gives true only when includeColon is false.
     */
    static public final boolean isNameChar(final char c, final boolean includeColon, final boolean includeEntities) {
        if (c <= 'z') {
            if (c >= 'a') {
                return true;
            }
            if (c <= 'Z') {
                if (c >= 'A') {
                    return true;
                }
                if ((c < '0' || c > '9') && c != '.' && c != '-') {
                    return c == ':' && !includeColon;
                }
                return true;
            }
            if (c == '_') {
                return true;
            }
            return false;
        }
        else {
            if (includeEntities) {
                return CharClasses.isXml11NameChar(c);
            }
            return CharClasses.isNameChar(c);
        }
    }
    
    static public String describeChar(final char v) {
        StringBuffer s;
        if (Character.isISOControl(v)) {
            s = new StringBuffer();
            s.append("(CTRL-CHAR, code ");
            s.append((int)v);
        }
        else if (v > '\u00ff') {
            s = new StringBuffer();
            s.append("'");
            s.append(v);
            s.append("' (code ");
            s.append((int)v);
            s.append(" / 0x");
            s.append(Integer.toHexString(v));
        }
        else {
            s = new StringBuffer();
            s.append("'");
            s.append(v);
            s.append("' (code ");
            s.append((int)v);
        }
        s.append(")");
        return s.toString();
    }
    
    /**
     * Every code from 0 through 32 counts as whitespace, control characters included, and nothing
     * above the space does.
     */
    static public final boolean isWhitespace(final char c) {
        return c <= ' ';
    }
    
    /**
     * The buffer is assigned by reference, so afterwards both scanners read the same array. xml11
     * is left as it was.
     */
    public void copyStateFrom(final CharScanner other) {
        this.buffer = other.buffer;
        this.position = other.position;
        this.lineNumber = other.lineNumber;
        this.totalChars = other.totalChars;
        this.columnNumber = other.columnNumber;
        this.markPosition = other.markPosition;
    }
    
    static {
        // 1 marks a character that may start a name, -1 one that may only follow the first
        nameTable[95] = 1;
        for (int i = 0; i <= 25; ++i) {
            nameTable[i + 65] = 1;
            nameTable[i + 97] = 1;
        }
        // All codes from 192 to 255 are first marked as name starts, and the next two lines clear
        // two of them back to 0.
        for (int i = 192; i < 256; ++i) {
            nameTable[i] = 1;
        }
        nameTable[215] = 0;
        nameTable[247] = 0;
        nameTable[45] = -1;
        nameTable[46] = -1;
        nameTable[183] = -1;
        for (int j = 48; j <= 57; ++j) {
            nameTable[j] = -1;
        }
        // safeCharTable has only 128 entries, so it covers codes below 128. Letters, digits and
        // the fixed list of single codes below are set to 1, and every other entry stays 0.
        safeCharTable = new byte[128];
        for (int i = 0; i <= 25; ++i) {
            safeCharTable[i + 65] = 1;
            safeCharTable[i + 97] = 1;
        }
        for (int j = 48; j <= 57; ++j) {
            CharScanner.safeCharTable[j] = 1;
        }
        CharScanner.safeCharTable[10] = 1;
        CharScanner.safeCharTable[13] = 1;
        CharScanner.safeCharTable[32] = 1;
        CharScanner.safeCharTable[45] = 1;
        CharScanner.safeCharTable[39] = 1;
        CharScanner.safeCharTable[40] = 1;
        CharScanner.safeCharTable[41] = 1;
        CharScanner.safeCharTable[43] = 1;
        CharScanner.safeCharTable[44] = 1;
        CharScanner.safeCharTable[46] = 1;
        CharScanner.safeCharTable[47] = 1;
        CharScanner.safeCharTable[58] = 1;
        CharScanner.safeCharTable[61] = 1;
        CharScanner.safeCharTable[63] = 1;
        CharScanner.safeCharTable[59] = 1;
        CharScanner.safeCharTable[33] = 1;
        CharScanner.safeCharTable[42] = 1;
        CharScanner.safeCharTable[35] = 1;
        CharScanner.safeCharTable[64] = 1;
        CharScanner.safeCharTable[36] = 1;
        CharScanner.safeCharTable[95] = 1;
        CharScanner.safeCharTable[37] = 1;
    }
    
    /**
     * Instance form of the first-character test. It takes the XML version from xml11 and, unlike
     * isNameStartChar, rejects a colon in every case.
     */
    protected final boolean isNameStart(final char c) {
        if (c <= 'z') {
            if (c >= 'a') {
                return true;
            }
            if (c < 'A') {
                return false;
            }
            if (c > 'Z' && c != '_') {
                return false;
            }
            return true;
        }
        else {
            if (this.xml11) {
                return CharClasses.isXml11NameStartChar(c);
            }
            return CharClasses.isNameStartChar(c);
        }
    }
    
    /**
     * Instance form of the later-character test. As with isNameStart, a colon never passes.
     */
    protected final boolean isNameCharInstance(final char c) {
        if (c <= 'z') {
            if (c >= 'a') {
                return true;
            }
            if (c <= 'Z') {
                if (c >= 'A') {
                    return true;
                }
                if ((c < '0' || c > '9') && c != '.' && c != '-') {
                    return false;
                }
                return true;
            }
            else {
                if (c == '_') {
                    return true;
                }
                return false;
            }
        }
        else {
            if (this.xml11) {
                return CharClasses.isXml11NameChar(c);
            }
            return CharClasses.isNameChar(c);
        }
    }
}
