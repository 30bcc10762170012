package pdf;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks the entries of a map and hands out their values, one at a time.
 */
public class EntryCursor {
    private final Iterator entries;

    /**
     * entries is an iterator over a map's entrySet().
     */
    public EntryCursor(Iterator entries) {
        this.entries = entries;
    }

    public boolean hasMore() {
        return entries.hasNext();
    }

    /**
     * The value of the next entry.
     */
    public Object next() {
        return ((Map.Entry) entries.next()).getValue();
    }
}
