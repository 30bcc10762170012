package app.rtf;

import java.util.Iterator;

abstract class CellIterator implements Iterator {

    protected Source source;
    private ElementNode currentCell;
    protected RangeCursor cursor;

    protected CellIterator(Source source) {
        this.source = source;
        cursor = this.source.getRange().copy();
    }

    public static CellIterator create(Source source) {
        int direction = source.getDirection();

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
        return node.getCache().getHorizontalMerge() == 2 || node.getCache().getVerticalMerge() == 2;
    }

    protected static void throwUnknownDirection() {
        throw new IllegalStateException("Unknown cell enumeration direction.");
    }

    protected abstract boolean advance();

    @Override // java.util.Iterator
    public boolean hasNext() {
        boolean z;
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
