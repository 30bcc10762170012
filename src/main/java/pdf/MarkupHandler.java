package pdf;

/**
 * Receives element starts with four string arguments, text content, and a finish call.
 */
public interface MarkupHandler extends SaxHandlerBase {
    void startElement(String paramString1, String paramString2, String paramString3, String paramString4);

    void finish();

    void text(String paramString);
}
