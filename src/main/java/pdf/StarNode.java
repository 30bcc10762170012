/*
 * Represents zero or more repetitions of an inner node in a position automaton. The first, last
 * and node lists come from the inner node, the node is always nullable, and linkFollow loops its
 * last positions back to its first ones.
 */
package pdf;

import java.util.BitSet;
import java.util.List;

/**
 * Kleene star node.
 *
 */
public class StarNode extends BitSetNode {
    BitSetNode inner;

    public StarNode(BitSetNode n) {
        this.inner = n;
    }

    @Override
    public BitSetNode copy() {
        return new StarNode(inner.copy());
    }

    @Override
    public void fillFirst(BitSet o) {
        inner.fillFirst(o);
    }

    @Override
    public void collectNodes(List l) {
        inner.collectNodes(l);
    }

    /**
     * After linking the inner node, each of its last positions gains the inner first positions in
     * its follow set, so a match can start the inner pattern again.
     */
    @Override
    public void linkFollow(BitSet[] p) {
        inner.linkFollow(p);

        BitSet first = new BitSet();
        inner.fillFirst(first);
        BitSet last = new BitSet();
        inner.fillLast(last);

        // The scan starts at bit 1; bit 0 is never updated.
        for (int index = last.nextSetBit(1); index >= 0; index = last.nextSetBit(
                index + 1)) {
            BitSet target = p[index];
            target.or(first);
        }
    }

    @Override
    public void fillLast(BitSet o) {
        inner.fillLast(o);
    }

    @Override
    public boolean isNullable() {
        return true;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append(inner.toString());
        s.append("*");
        return s.toString();
    }
}
