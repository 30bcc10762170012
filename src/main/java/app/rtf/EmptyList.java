/*
 * A shared, always-empty IndexedIterable: its count is zero, every get throws, and each iterator
 * call returns a new iterator that reports no elements.
 */
package app.rtf;

import java.util.Iterator;

class EmptyList implements IndexedIterable {
    /**
     * The private constructor keeps other classes from creating instances, so callers use this
     * field.
     */
    static EmptyList INSTANCE = new EmptyList();

    private EmptyList() {
    }

    @Override
    public Attribute2 get(int index) {
        throw new IllegalArgumentException("Parameter name: index");
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Iterator iterator() {
        return new EmptyIterator();
    }

    private class EmptyIterator implements Iterator {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Object next() {
            throw new IllegalStateException("No items in the collection.");
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
