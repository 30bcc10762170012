package pdf;

import java.util.BitSet;
import java.util.List;

/**
 * Forwards every set operation to the wrapped node, but always reports itself as nullable.
 */
public class UnknownWrapper extends BitSetNode {

    BitSetNode delegate;

    public UnknownWrapper(BitSetNode d) {
        this.delegate = d;
    }

    @Override
    public BitSetNode copy() {
        // The copy is wrapped again so it stays nullable.
        return new UnknownWrapper(this.delegate.copy());
    }

    @Override
    public void fillFirst(BitSet other) {
        this.delegate.fillFirst(other);
    }

    @Override
    public void collectNodes(List bitSets) {
        this.delegate.collectNodes(bitSets);
    }

    @Override
    public void linkFollow(BitSet[] bitSets) {
        this.delegate.linkFollow(bitSets);
    }

    @Override
    public void fillLast(BitSet other) {
        this.delegate.fillLast(other);
    }

    @Override
    public boolean isNullable() {
        return true;
    }

    @Override
    public String toString() {
        return this.delegate + "[?]";
    }
}
