package app.rtf;

import java.util.Iterator;

/**
 * An indexed collection of document nodes.
 */
public interface IndexedIterable {
    /**
     * Returns an iterator over the items.
     */
    Iterator iterator();

    /**
     * Gets an element at the given index.
     */
    Attribute2 get(int index);

    /**
     * Gets the count of items in this collection.
     */
    int getCount();
}
