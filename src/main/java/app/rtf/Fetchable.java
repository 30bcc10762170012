package app.rtf;

/**
 * A token of a run sequence that yields a range of nodes. hasNext tells whether the reader must
 * take the range as one more step rather than move on.
 */
interface Fetchable {
    PositionRange fetch() throws Exception;

    boolean hasNext();
}
