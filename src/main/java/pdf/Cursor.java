package pdf;

/**
 * Steps through the entries of a PositionTable one at a time. key is the character position of the
 * current entry and position its index in the table; past the last entry key is
 * Integer.MAX_VALUE, so a loop that waits for a key never matches there.
 */
public class Cursor {
    public int key;
    public int position;
    private final PositionTable table;

    /**
     * Starts at the entry with the given index; an index at or past the end starts exhausted.
     */
    public Cursor(PositionTable table, int position) {
        this.table = table;
        this.position = position;
        load();
    }

    /**
     * Moves to the next entry. Once exhausted, further calls stay there.
     */
    public void advance() {
        if (position < table.getPositionCount()) {
            position++;
        }
        load();
    }

    private void load() {
        key = position < table.getPositionCount() ? table.getPositionAt(position) : Integer.MAX_VALUE;
    }
}
