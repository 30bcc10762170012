package pdf;

public class ContextNodeIterator extends AncestorOrSelfIterator {
    //~ Constructors ---------------------------------------------------------

    public ContextNodeIterator(Object x, Navigator2 navigator) {
        super(x, navigator);
        // Advancing once here means the first underlying element is never returned.
        next();
    }
}
