package pdf;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the positions of a PositionTable from a start index; next returns each position in turn.
 */
public class PositionIterator implements Iterator {
    private final PositionTable table;
    private int index;
    private int position;

    /**
     * index is the table index of the first position to return, and position its value; an index
     * past the table gives an empty iteration.
     */
    public PositionIterator(PositionTable table, int index, int position) {
        this.table = table;
        this.index = index;
        this.position = position;
    }

    /**
     * The index the next call to next reads.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The position last returned, or the start position before the first next.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public boolean hasNext() {
        return index < table.getPositionCount();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        position = table.getPositionAt(index++);
        return Integer.valueOf(position);
    }
}
