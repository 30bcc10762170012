/*
 * Walks a PositionTable from a chosen start, handing entries to a subclass through emit. begin
 * must run first; flushKey then emits each consecutive entry whose key equals the given one and
 * stops at the first entry that differs.
 */
package app.rtf;

import pdf.Cursor;
import pdf.PositionTable;

abstract class RunIterator {
    private DocumentLoader target;
    private Cursor cursor;

    int currentKey() {
        return this.cursor.key;
    }

    void flushKey(int i) {
        while (true) {
            Cursor b = this.cursor;
            if (b.key != i) {
                return;
            }
            emit(this.target, b.position);
            this.cursor.advance();
        }
    }

    protected abstract void emit(DocumentLoader loader, int key);

    void begin(DocumentLoader a, PositionTable am1, int i) {
        this.target = a;
        this.cursor = new Cursor(am1, am1.iteratorFrom(i).getIndex());
    }
}
