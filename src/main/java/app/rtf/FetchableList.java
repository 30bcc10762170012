/*
 * Appends Fetchable items to an ArrayList through ListUtils.append and returns that list's own
 * iterator, so it works in for-each loops.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class FetchableList implements Iterable {
    FetchableList() {
        this.items = new ArrayList();
    }

    void add(Fetchable item) {
        pdf.ListUtils.append(this.items, item);
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }

    private ArrayList items;
}
