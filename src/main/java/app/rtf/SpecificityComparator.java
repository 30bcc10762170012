package app.rtf;

import java.util.Comparator;

/**
 * Orders items by offset, then index, then
 * length.
 */
class SpecificityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        PositionedValue i1 = (PositionedValue) o1;
        PositionedValue i2 = (PositionedValue) o2;
        // Compare offset first, then index, then length.
        int c = Integer.compare(i1.getOffset(), i2.getOffset());
        if (c == 0) c = Integer.compare(i1.getIndex(), i2.getIndex());
        if (c == 0) c = Integer.compare(i1.getLength(), i2.getLength());
        return c;
    }
}
