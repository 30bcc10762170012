package app.rtf;

import java.util.Iterator;
import java.util.Map;
import pdf.CaseInsensitiveMaps;

class ItemMap implements Iterable {
    /**
     * Keyed by item name through CaseInsensitiveMaps; iteration yields the stored items.
     */
    private Map items;

    @Override
    public Iterator iterator() {
        return items.values().iterator();
    }

    public ItemMap() {
        items = CaseInsensitiveMaps.caseInsensitiveMap();
    }

    public PackagePart getItem(String key) {
        return (PackagePart) items.get(key);
    }

    public void addItem(PackagePart item) {
        // An item with the same key replaces the one stored before.
        items.put(item.getName(), item);
    }
}
