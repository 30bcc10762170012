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
    }

    @Override
    public void setDelegate(TextWriter2 o) {
        super.setDelegate(o);
        // Keeps the typed reference in step with the delegate; a delegate that is not a
        // MarkupHandler fails here after super.setDelegate has already run.
        this.markupHandler = (MarkupHandler) o;
    }
}
