/*
 * Ends the content sink's current section on each emit, ignoring nodeKind.
 */
package app.rtf;

class FlushHandler extends RunIterator {
    @Override
    protected void emit(DocumentLoader ldr, int nodeKind) {
        ldr.getContentSink().endSection();
    }
}
