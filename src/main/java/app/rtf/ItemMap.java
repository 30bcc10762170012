/*
 * Stores picture files keyed by each file's name and returns them by that name; iterating yields
 * the stored files rather than their names.
 */
package app.rtf;

import java.util.Iterator;
import java.util.Map;
import pdf.CaseInsensitiveMaps;

class ItemMap implements Iterable {
    private Map items;

    @Override
    public Iterator iterator() {
        return items.values().iterator();
    }

    public ItemMap() {
        items = CaseInsensitiveMaps.caseInsensitiveMap();
    }

    public PictureFile getItem(String key) {
        return (PictureFile) items.get(key);
    }

    public void addItem(PictureFile item) {
        // An item whose name is already a key replaces the earlier item.
        items.put(item.getName(), item);
    }
}
