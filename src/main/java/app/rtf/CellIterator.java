/*
 * Walks the cells of a table and skips any cell whose cache mode or style equals 2. create() picks
 * a subclass from the source's index, and each subclass moves the cursor in advance(). hasNext()
 * does the moving and stores the found cell, and next() only returns that stored cell, so
 * hasNext() must be called before each next().
 */
package app.rtf;

import java.util.Iterator;

abstract class CellIterator implements Iterator {

    protected TableFunction source;
    private ElementNode currentCell;
    protected RangeCursor cursor;

    protected CellIterator(TableFunction source) {
        this.source = source;
        cursor = this.source.getTable().copy();
    }

    /**
     * Index 0 or 1 gives LineBalancer, 2 or 3 gives ActiveCheck, and any other value throws, so
     * the null return is never reached.
     */
    public static CellIterator create(TableFunction source) {
        int direction = source.getIndex();

        switch (direction) {
            case 0:
            case 1:
                return new LineBalancer(source);
            case 2:
            case 3:
                return new ActiveCheck(source);
            default:
                throwUnknownDirection();
                return null;
        }
    }

    private static boolean isSpanned(ElementNode node) {
        return node.getCache().getMode() == 2 || node.getCache().getStyle() == 2;
    }

    protected static void throwUnknownDirection() {
        throw new IllegalStateException("Unknown cell enumeration direction.");
    }

    protected abstract boolean advance();

    @Override // java.util.Iterator
    public boolean hasNext() {
        boolean z;
        // Each call moves the cursor, so calling hasNext() twice skips a cell.
        do {
            z = advance();
            if (z) {
                currentCell = (ElementNode) cursor.getCell();
            } else {
                currentCell = null;
            }
            if (!z) {
                break;
            }
        } while (isSpanned(currentCell));
        return z;
    }

    @Override // java.util.Iterator
    public Object next() {
        return currentCell;
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
