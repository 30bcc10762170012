package pdf;

/**
 * Stream that produces nothing: reads return null, and reset and writeValue do nothing.
 */
public final class NullTokenStream extends TokenStream {

    /**
     * Returns a new instance with the new level, leaving this one unchanged.
     */
    @Override
    public TokenStream withLevel(int level) {
        return new NullTokenStream(locale, context, level, macro, canceled);
    }

    public NullTokenStream(LocaleData locale, ParseContext context, int level, boolean macro, boolean canceled) {
        super(locale, context, level, macro, canceled);
    }

    @Override
    public String readString(ValueToken value, char[] str, int start, int length) {
        return null;
    }

    @Override
    public String readStringChecked(ValueToken value, char[] str, int start, int length, boolean convertToObject) {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void writeValue(Reporter writer, boolean resetFlag) {
    }
}
