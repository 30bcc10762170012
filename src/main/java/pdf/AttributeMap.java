package pdf;

/**
 * Attributes keyed by int and read back either by key (getValue) or by position in key order
 * (getEntry), as a CharMap does.
 */
public class AttributeMap extends CharMap {

    public AttributeMap() {
    }

    /**
     * Writes the key and the value of the entry at the index into the first slot of each array.
     */
    public void getEntry(int index, int[] keys, Object[] values) {
        keys[0] = keyAt(index);
        values[0] = getValueAt(index);
    }
}
