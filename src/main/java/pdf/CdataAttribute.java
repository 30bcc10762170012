package pdf;

/**
 * A CDATA attribute (token type 0): any text is valid, so its reads return null and reset and
 * setValue do nothing.
 */
public final class CdataAttribute extends AbstractAttribute {

    /**
     * Returns a new instance with the new level, leaving this one unchanged.
     */
    @Override
    public AbstractAttribute withLimit(int level) {
        return new CdataAttribute(key, rules, level, lenient, strict);
    }

    public CdataAttribute(StyleKey locale, Rules context, int level, boolean macro, boolean canceled) {
        super(locale, context, level, macro, canceled);
    }

    public String readString(Reporter value, char[] str, int start, int length) {
        return null;
    }

    @Override
    public String parseNmtoken(Reporter value, char[] str, int start, int length, boolean convertToObject) {
        return null;
    }

    public void reset() {
    }

    @Override
    public void setValue(Reporter writer, boolean resetFlag) {
    }

    /**
     * Type 0, character data: any text is a valid value (NmtokenAttribute is type 8).
     */
    @Override
    public int getTokenType() {
        return 0;
    }
}
