package pdf;

import java.util.ArrayList;

/**
 * Entries under unique keys, kept in a list so they can also be read by position. A sorted list
 * keeps its keys in ascending order; an unsorted one keeps them in the order they were first set.
 * Setting a key that is already there replaces its value in place.
 */
public class KeyedList implements Cloneable {
    private final boolean sorted;
    private ArrayList<Object> keys = new ArrayList<Object>();
    private ArrayList<Object> values = new ArrayList<Object>();

    public KeyedList(boolean sorted) {
        this.sorted = sorted;
    }

    public int count() {
        return keys.size();
    }

    public Object keyAt(int index) {
        return keys.get(index);
    }

    public Object entryValue(int index) {
        return values.get(index);
    }

    /**
     * The position of key, or -1 when it is not there.
     */
    public int indexOfKey(Object key) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public Object getEntry(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? values.get(index) : null;
    }

    public void setEntry(Object key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key");
        }
        int index = indexOfKey(key);
        if (index >= 0) {
            values.set(index, value);
            return;
        }
        int at = keys.size();
        if (sorted) {
            at = 0;
            while (at < keys.size() && compareKeys(keys.get(at), key) < 0) {
                at++;
            }
        }
        keys.add(at, key);
        values.add(at, value);
    }

    public boolean remove(Object key) {
        int index = indexOfKey(key);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    public void removeAt(int index) {
        keys.remove(index);
        values.remove(index);
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    @SuppressWarnings("unchecked")
    private static int compareKeys(Object a, Object b) {
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * The copy has lists of its own, so changing it leaves this list as it is; the keys and
     * values themselves are shared.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        KeyedList copy = (KeyedList) super.clone();
        copy.keys = new ArrayList<Object>(keys);
        copy.values = new ArrayList<Object>(values);
        return copy;
    }
}
