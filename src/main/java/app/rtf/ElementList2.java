package app.rtf;

/**
 * The table cells a formula argument names: a cell range such as A1:B3 or a direction such as
 * ABOVE. A raw Iterable over the cells, so callers cast each element themselves.
 */
interface ElementList2 extends Iterable {
    /** The first cell of a range, or null for a direction. */
    RangeCursor getStart();

    /** The last cell of a range, or null for a direction. */
    RangeCursor getEnd();

    /** True when cells that hold no number are left out instead of ending the list. */
    boolean isSkippable();

    /** True when the argument names one cell only. */
    boolean isSingleCell();
}
