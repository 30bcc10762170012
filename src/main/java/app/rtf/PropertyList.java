/*
 * Ordered list of ModeHolder items. add and addCopies append the result of the holder's copy once
 * per repetition, and copy builds a new list from each item's copy. resize trims from the end or
 * pads with new default ModeHolders to reach the requested length.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;

class PropertyList {
    private ArrayList items;

    PropertyList() {
        items = new ArrayList();
    }

    PropertyList copy() {
        PropertyList result = new PropertyList();

        for(int idx = 0; idx < size(); ++idx) {
            result.add(getItem(idx).copy());
        }

        return result;
    }

    void resize(int len) {
        int diff;
        // Example: with size 5, resize(3) removes two from the end; resize(7) gives diff -2 and
        // appends two new holders.
        if ((diff = size() - len) > 0) {
            for(int i = 0; i < diff; ++i) {
                removeLast();
            }
        } else if (diff < 0) {
            for(int i = diff; i < 0; ++i) {
                ModeHolder holder = new ModeHolder();
                add(holder);
            }
        }

    }

    void add(ModeHolder h) {
        addCopies(h, 1);
    }

    void addCopies(ModeHolder h, int num) {
        for(int i = 0; i < num; ++i) {
            ListUtils.append(items, h.copy());
        }

    }

    ModeHolder getItem(int index) {
        return (ModeHolder)items.get(index);
    }

    void removeLast() {
        removeAt(size() - 1);
    }

    int size() {
        return items.size();
    }

    void removeAt(int index) {
        items.remove(index);
    }
}
