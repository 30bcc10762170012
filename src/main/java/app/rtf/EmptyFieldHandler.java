/*
 * RunIterator whose emit override has an empty body, so nothing is emitted for any index.
 */
package app.rtf;

class EmptyFieldHandler extends RunIterator {
    @Override
    protected void emit(DocumentLoader loader, int index) {
    }
}
