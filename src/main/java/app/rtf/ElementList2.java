package app.rtf;

/**
 * A raw Iterable, so callers cast each element themselves.
 */
interface ElementList2 extends Iterable {
    RangeCursor getFirstCursor();

    RangeCursor getLastCursor();

    boolean isEmpty();

    boolean isOrdered();
}
