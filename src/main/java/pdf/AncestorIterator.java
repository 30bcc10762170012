package pdf;

public class AncestorIterator extends AncestorOrSelfIterator {
    //~ Constructors ---------------------------------------------------------

    public AncestorIterator(Object x, Navigator2 navigator) {
        super(x, navigator);
        // Advancing once here means the first underlying element is never returned.
        next();
    }
}
