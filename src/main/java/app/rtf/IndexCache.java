/*
 * Stores integer indexes in a CharMap, each first added by ensureEntry as a key mapped to itself,
 * and reads values back through valueAt.
 */
package app.rtf;

import pdf.CharMap;

class IndexCache {

    private CharMap cache = new CharMap();

    int size() {
        return cache.size();
    }

    void ensureEntry(int idx) {
        if (cache.get(idx) == null) {
            cache.put(idx, idx);
        }
    }

    int lookup(int idx) {
        return cache.valueAt(idx);
    }
}
