/*
 * Validates NMTOKEN attribute values. parseNmtoken skips surrounding whitespace, reports empty
 * values and non-name characters through reportError, and returns a trimmed copy only when
 * normalization shortens the value.
 */
package pdf;

// An attribute representing a NMTOKEN attribute
public final class NmtokenAttribute extends AbstractAttribute {

    public NmtokenAttribute(StyleKey propertyKey, Rules rules, int attributeCount, boolean appendSmall, boolean appendStandoff){
        super(propertyKey,rules,attributeCount,appendSmall,appendStandoff);
    }

    @Override
    public AbstractAttribute withLimit(int attrType) {
        // Keeps the key, the rules and both flags, and replaces only the count with attrType.
        return new NmtokenAttribute(key, rules, attrType, lenient, this.strict);
    }

    // Trims surrounding whitespace and checks the token characters; when normalizing,
    // returns the trimmed value if it differs from the input, otherwise null.
    @Override
    public String parseNmtoken(Reporter ctx, char[] buf, int offset, int len, boolean norm) {
        // Treats len as an end index, so this is the untrimmed character count.
        int origExternal = len - offset;
        for (; offset < len && CharScanner.isWhitespace(buf[offset]); offset++) ;
        if (offset >= len) {
            return reportError(ctx, "Empty NMTOKEN value");
        }
        while (--len > offset && CharScanner.isWhitespace(buf[len])) ;
        for (int i = offset; i <= len; ++i) {
            char c = buf[i];
            if (!CharScanner.isNameChar(c, lenient, strict)) {
                return reportError(ctx, c, "not valid NMTOKEN character");
            }
        }

        if (norm) {
            // Continuing the example, count is 2 - 1 + 1 = 2, which differs from 4, so "ab" is
            // returned.
            int count = len - offset + 1;
            if (count != origExternal) {
                return new String(buf, offset, count);
            }
        }
        return null;
    }

    @Override
    public void setValue(Reporter rptr, boolean enableIntern) {
        String value = parseValue(rptr, enableIntern);
        // The parsed value is checked against the rules only when enableIntern is true.
        if (enableIntern) {
            rules.check(value);
        }
    }

    @Override
    public int getTokenType() {
        return 8;
    }
}
