/*
 * Binary BitSetNode that combines left then right into first, last and follow position sets. It is
 * nullable only when both children are. Its first set adds right's first positions when left is
 * nullable, and its last set adds left's last positions when right is nullable. Both sets are
 * computed once and cached, so the children must not change after the first call. copy builds a
 * fresh node with empty caches.
 */
package pdf;

import java.util.BitSet;
import java.util.List;

public class UnionTerm extends BitSetNode {
    BitSet firstCache;
    BitSet secondCache;
    BitSetNode left;
    BitSetNode right;
    final boolean nullable;

    public UnionTerm(BitSetNode left, BitSetNode right) {
        this.left = left;
        this.right = right;
        // Computed once, at construction.
        this.nullable = this.left.isNullable() && this.right.isNullable();
    }

    @Override
    public BitSetNode copy() {
        return new UnionTerm(this.left.copy(), this.right.copy());
    }

    @Override
    public void fillFirst(BitSet set) {
        if (this.firstCache == null) {
            this.firstCache = new BitSet();
            this.left.fillFirst(this.firstCache);
            if (this.left.isNullable()) {
                this.right.fillFirst(this.firstCache);
            }
        }
        set.or(this.firstCache);
    }

    @Override
    public void collectNodes(List list) {
        this.left.collectNodes(list);
        this.right.collectNodes(list);
    }

    @Override
    public void linkFollow(BitSet[] result) {
        // Each child links its own follow sets before the cross links below are added.
        this.left.linkFollow(result);
        this.right.linkFollow(result);
        BitSet rFirst = new BitSet();
        this.right.fillFirst(rFirst);
        BitSet lLast = new BitSet();
        this.left.fillLast(lLast);
        // The search starts at position 1.
        int pos = 0;
        while ((pos = lLast.nextSetBit(pos + 1)) >= 0) {
            // Every position that can end left is followed by every position that can start right.
            // For example, lLast {1, 3} and rFirst {2} add 2 to result[1] and to result[3].
            result[pos].or(rFirst);
        }
    }

    @Override
    public void fillLast(BitSet set) {
        if (this.secondCache == null) {
            this.secondCache = new BitSet();
            this.right.fillLast(this.secondCache);
            if (this.right.isNullable()) {
                this.left.fillLast(this.secondCache);
            }
        }
        set.or(this.secondCache);
    }

    @Override
    public boolean isNullable() {
        return this.nullable;
    }

    @Override
    public String toString() {
        return new StringBuffer().append('(').append(this.left.toString()).append(", ").append(this.right.toString()).append(')').toString();
    }
}
