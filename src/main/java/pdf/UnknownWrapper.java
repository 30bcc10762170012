package pdf;

import java.util.BitSet;
import java.util.List;

/**
 * Forwards every set operation to the wrapped node, but always reports itself as unknown.
 */
public class UnknownWrapper extends BitSetNode {

    BitSetNode delegate;

    public UnknownWrapper(BitSetNode d) {
        this.delegate = d;
    }

    @Override
    public BitSetNode copy() {
        // The copy is wrapped again so it keeps the unknown mark.
        return new UnknownWrapper(this.delegate.copy());
    }

    @Override
    public void andWith(BitSet other) {
        this.delegate.andWith(other);
    }

    @Override
    public void andWithList(List bitSets) {
        this.delegate.andWithList(bitSets);
    }

    @Override
    public void andWithAll(BitSet[] bitSets) {
        this.delegate.andWithAll(bitSets);
    }

    @Override
    public void orWith(BitSet other) {
        this.delegate.orWith(other);
    }

    @Override
    public boolean isUnknown() {
        return true;
    }

    @Override
    public String toString() {
        return this.delegate + "[?]";
    }
}
