package pdf;

import java.util.ArrayList;

/**
 * The properties of one property set section, in the order they were added or read.
 */
public class PropertyList {
    private final ArrayList items = new ArrayList();

    public void add(PropertyEntry entry) {
        ListUtils.append(items, entry);
    }

    public PropertyEntry get(int index) {
        return (PropertyEntry) items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * The first entry with the given id, or null.
     */
    public PropertyEntry findById(int id) {
        for (int i = 0; i < items.size(); i++) {
            PropertyEntry entry = (PropertyEntry) items.get(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }
}
