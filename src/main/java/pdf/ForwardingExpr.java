/*
 * Passes each markup callback straight to a wrapped MarkupHandler, which is also the text writer
 * delegate held by the base class.
 */
package pdf;

/**
 * Base class for objects which forward calls to another MarkupHandler.
 * 
 */
public class ForwardingExpr extends ForwardingWriter
        implements MarkupHandler {

    protected MarkupHandler markupHandler;

    public ForwardingExpr(MarkupHandler o) {
        super(o);
        this.markupHandler = o;
    }

    @Override
    public void startElement(String paramString1, String paramString2, String paramString3, String paramString4) throws ParseException2 {
        markupHandler.startElement(paramString1, paramString2, paramString3, paramString4);
    }

    @Override
    public void text(String text) throws ParseException2 {
        markupHandler.text(text);
    }

    @Override
    public void finish() throws ParseException2 {
        markupHandler.finish();
    }

    /**
     * Keeps both references pointing at the same object; the cast throws ClassCastException when
     * the new delegate is not a MarkupHandler.
     */
    @Override
    public void setDelegate(TextWriter2 o) {
        super.setDelegate(o);
        this.markupHandler = (MarkupHandler) o;
    }
}
