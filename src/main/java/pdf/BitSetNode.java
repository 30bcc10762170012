package pdf;

import java.util.BitSet;
import java.util.List;

/**
 * A node of a content-model expression tree (leaf, sequence, choice, star). Leaves are numbered
 * positions; the tree answers which positions can come first and last, which can follow which,
 * and whether it can match nothing.
 */
public abstract class BitSetNode {
    /**
     * A deep copy; leaves of the copy are not yet numbered.
     */
    public abstract BitSetNode copy();

    /**
     * Adds the positions that can match first.
     */
    public abstract void fillFirst(BitSet set);

    /**
     * Adds the positions that can match last.
     */
    public abstract void fillLast(BitSet set);

    /**
     * Numbers the leaves by appending them to the list in order.
     */
    public abstract void collectNodes(List list);

    /**
     * Adds to follow[p] every position that can come right after position p.
     */
    public abstract void linkFollow(BitSet[] follow);

    /**
     * True when the expression can match an empty sequence.
     */
    public abstract boolean isNullable();
}
