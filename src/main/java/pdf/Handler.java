package pdf;

/**
 * Handles nodes passed to it.
 */
public interface Handler extends ElementEventHandler {
    /**
     * Handle the given node
     * @param dwgElement to process
     */
    public void handle(NamedNode dwgElement);
}
