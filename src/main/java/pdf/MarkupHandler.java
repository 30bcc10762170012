package pdf;

/**
 * Receives element starts with four string arguments, text content, and a finish call.
 */
public interface MarkupHandler extends TextWriter2 {
    /**
     * Adds the attribute prefix:localName (or just prefix when localName is empty) with its value
     * to the open start tag; the namespace is only informative.
     */
    void startElement(String paramString1, String paramString2, String paramString3, String paramString4) throws ParseException2;

    /**
     * Ends the innermost open element with a full end tag, never an empty tag.
     */
    void finish() throws ParseException2;

    void text(String paramString) throws ParseException2;
}
