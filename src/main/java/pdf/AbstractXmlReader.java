package pdf;

/**
 * Forward-only XML reader: a subclass moves from event to event; this base adds the moves made of
 * those steps. Event codes are XmlNodeReader's (1 start tag, 2 end tag).
 */
public abstract class AbstractXmlReader {

    /**
     * Leaves a position inside the current node; false when there was none.
     */
    public abstract boolean advance();

    public abstract int getLineNumber();

    public abstract int getEventType();

    public abstract boolean isWhiteSpace();

    /**
     * Moves to the next event; false at the end of the input.
     */
    public abstract boolean next();

    /**
     * Moves to the first start tag, the root element.
     */
    public void initialize() {
        while (getEventType() != 1 && next()) {
        }
    }

    /**
     * From a start tag, moves over the element's whole content onto its matching end tag.
     */
    public void enterChildren() {
        int depth = 1;
        while (depth > 0 && next()) {
            if (getEventType() == 1) {
                depth++;
            } else if (getEventType() == 2) {
                depth--;
            }
        }
    }
}
