package pdf;

/**
 * A declared attribute of an element: its name, default value and place in the element's list,
 * and the checks its type makes on a value.
 */
public abstract class AbstractAttribute {
    protected final StyleKey key;
    protected final Rules rules;
    protected final int index;
    /**
     * Passed to the name character checks: colons allowed, XML 1.1 characters.
     */
    protected final boolean lenient;
    protected final boolean strict;

    protected AbstractAttribute(StyleKey key, Rules rules, int index, boolean lenient, boolean strict) {
        this.key = key;
        this.rules = rules;
        this.index = index;
        this.lenient = lenient;
        this.strict = strict;
    }

    public StyleKey getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    /**
     * A copy at another place in the element's list.
     */
    public abstract AbstractAttribute withLimit(int index);

    /**
     * Checks the characters of buf from offset up to (not including) end; returns the normalized
     * value when normalizing changed it, else null.
     */
    public abstract String parseNmtoken(Reporter reporter, char[] buf, int offset, int end, boolean norm);

    /**
     * Checks the default value, and keeps its normalized form when normalizing.
     */
    public abstract void setValue(Reporter reporter, boolean normalize);

    public abstract int getTokenType();

    /**
     * The default value as checked: its normalized form, or the value itself when that is
     * unchanged.
     */
    protected String parseValue(Reporter reporter, boolean normalize) {
        String value = rules.getValue();
        char[] chars = value.toCharArray();
        String checked = parseNmtoken(reporter, chars, 0, chars.length, normalize);
        return checked == null ? value : checked;
    }

    /**
     * Reports the problem at the reporter's current node and returns null.
     */
    protected String reportError(Reporter reporter, String message) {
        reporter.report(reporter.getNode(), "Invalid value for attribute '" + key + "': " + message, null,
                key, null);
        return null;
    }

    protected String reportError(Reporter reporter, char c, String message) {
        return reportError(reporter, "character '" + c + "' (code " + (int) c + ") " + message);
    }
}
