package pdf;

/**
 * Exception thrown on a parse error.
 *
 *
 */
public class ParseException2 extends Exception {
    /** The parser context. */
    protected SourceInfo context;

    /**
     * Instantiates a new {@link ParseException2} without a specific error
     * message.
     */
    public ParseException2() {
        super();
    }

    /**
     * Instantiates a new {@link ParseException2} with an error message.
     *
     * @param message
     *            the error message.
     */
    public ParseException2(String message) {
        super(message);
    }

    /**
     * Instantiates a new {@link ParseException2} with the position of the
     * error in its message.
     *
     * @param message
     *            the message
     * @param context
     *            the source info.
     */
    public ParseException2(String message, SourceInfo context) {
        // Produces, for example, "ParseError at [row,col]:[12,4]" followed by a newline and
        // "Message: " plus the message. The row shown is context.getCharOffset(). A null context
        // throws NullPointerException while the message is built.
        super(new StringBuffer().append("ParseError")
                                                .append(" at [row,col]:[")
                                                .append(context.getCharOffset())
                                                .append(",")
                                                .append(context.getColumn())
                                                .append("]\n")
                                                .append("Message: ")
                                                .append(message)
                                                .toString());
        // Only this constructor sets the context; for every other constructor getContext() returns
        // null.
        this.context = context;
    }

    /**
     * Instantiates a new {@link ParseException2} for a <code>cause</code>;
     * the cause is not kept.
     *
     * @param cause
     *            the exception cause.
     */
    public ParseException2(Throwable cause) {
    }

    /**
     * Instantiates a new {@link ParseException2} with an error message; the
     * <code>cause</code> is not kept.
     *
     * @param message
     *            the error message.
     * @param cause
     *            the exception cause.
     */
    public ParseException2(String message, Throwable cause) {
        // Because the cause is not passed on, getCause() returns null unless initCause is called
        // later.
        super(message);
    }

    /**
     * Returns the context.
     *
     * @return Returns the context.
     */
    public SourceInfo getContext() {
        return context;
    }
}
