package pdf;

import java.util.ArrayList;

// A table of character positions with associated data (PLCF).
public class PositionTable {
    /**
     * After insertEntry there is one more position than objects. Object i covers positions[i] up
     * to, but not including, positions[i + 1].
     */
    private IntList positions;
    private ArrayList objects;

    // Binary search for the entry whose range contains the specified position.
    private int findIndex(int rawPosition, boolean matchNearest) {
        int start = 0;
        // The last index that has a following end position, hence size - 2.
        int end = this.positions.size() - 1 - 1;
        while (start <= end) {
            // middle entry
            int i = start + end >> 1;
            int current = this.positions.get(i);

            // position where the middle entry ends
            int next = this.positions.get(i + 1);

            // compare against the range of the middle entry:
            //  - if the specified position is before the range, search in the lower region.
            //  - if the specified position is at or after the range end, search in the upper region.
            //  - otherwise the position lies inside the range
            if (rawPosition < current) {
                end = i - 1;
            } else if (rawPosition >= next) {
                start = i + 1;
            } else if (rawPosition == current) {
                return i;
            } else if (matchNearest) {
                // With matchNearest, a position strictly inside a range returns a negative value.
                // Example: positions [0, 10, 20] and position 15 give ~1 = -2, or 1 without
                // matchNearest.
                return ~start;
            } else {
                return i;
            }
        }
        // Not found: a negative value whose complement is the insertion point.
        return ~start;
    }

    /**
     * The start position is used only for the first entry. Later calls append just the end
     * position.
     */
    public int insertEntry(int startRawPosition, int endRawPosition, Object data) {
        if (this.positions.size() == 0) {
            this.positions.add(startRawPosition);
        }
        return this.addEntry(endRawPosition, data);
    }

    public PositionTable() {
        this.positions = new IntList();
        this.objects = new ArrayList();
    }

    // Adds an entry to the list.
    public int addEntry(int rawPosition, Object data) {
        this.positions.add(rawPosition);
        return ListUtils.append(this.objects, data);
    }

    // Removes all entries from the list.
    public void clear() {
        this.positions.clear();
        this.objects.clear();
    }

    // Adds the segment offset to the list.
    public void addPosition(int rawPosition) {
        this.positions.add(rawPosition);
    }

    // Replaces a stored position.
    public void setPositionAt(int index, int value) {
        this.positions.set(index, value);
    }

    public int size() {
        return this.objects.size();
    }

    public void setLastPosition(int value) {
        // Overwrites the end of the last range. At least one position must exist.
        this.positions.set(this.positions.size() - 1, value);
    }

    public int getFirstPosition() {
        return this.positions.get(0);
    }

    /**
     * Positions outside every range fall back to the last entry (size - 2). Fewer than two
     * positions throws IllegalStateException.
     */
    public int getIndexFor(int rawPosition) {
        int index = this.findIndex(rawPosition, false);
        if (index < 0) {
            if (this.positions.size() <= 1) {
                throw new IllegalStateException("Cannot find an entry for the specified position in the PLCF.");
            }
            index = this.positions.size() - 2;
        }
        return index;
    }

    public int getLastPosition() {
        if (this.positions.size() > 0) {
            return this.positions.get(this.positions.size() - 1);
        }
        // An empty table reports 0.
        return 0;
    }

    // Searches the position of the specified character position in the text body.
    public int searchNearest(int rawPosition) {
        return this.findIndex(rawPosition, true);
    }

    public int getPositionCount() {
        return this.positions.size();
    }

    /**
     * Returns the index where the given position is stored, not a value.
     */
    public int getValueAt(int rawPosition) {
        return this.positions.indexOf(rawPosition);
    }

    // Returns an enumerator that can be used to iterate through the document positions.
    public PositionIterator iteratorFrom(int index) {
        // Linear scan for the first position not below index. If none exists, the iterator starts
        // at Integer.MAX_VALUE.
        for (int i = 0; i < this.positions.size(); i++) {
            if (this.positions.get(i) >= index) {
                return new PositionIterator(this, i, this.positions.get(i));
            }
        }
        return new PositionIterator(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Object getObject(int index) {
        return this.objects.get(index);
    }

    public int getPositionAt(int i) {
        return this.positions.get(i);
    }

    @Override
    public String toString() {
        return this.positions.toString();
    }
}
