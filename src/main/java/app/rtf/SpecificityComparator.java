package app.rtf;

import java.util.Comparator;

/**
 * Orders items by a combined integer key built from offset, index and
 * length.
 */
class SpecificityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        PositionedValue i1 = (PositionedValue) o1;
        PositionedValue i2 = (PositionedValue) o2;
        // Offset 2, index 3 and length 4 give 2000 + 300 + 4 = 2304.
        int key1 = i1.getOffset() * 1000 + i1.getIndex() * 100 + i1.getLength();
        int key2 = i2.getOffset() * 1000 + i2.getIndex() * 100 + i2.getLength();
        return key1 - key2;
    }
}
