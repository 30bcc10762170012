package pdf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map kept sorted by key, by the given comparator or else by the keys' natural order.
 */
public class SortedKeyMap implements Iterable<Map.Entry> {

    private final TreeMap map;

    public SortedKeyMap() {
        map = new TreeMap();
    }

    public SortedKeyMap(Comparator comparator) {
        map = new TreeMap(comparator);
    }

    /**
     * Adds a key that is not there yet; an existing key throws IllegalArgumentException.
     */
    public void add(Object key, Object value) {
        if (map.containsKey(key)) {
            throw new IllegalArgumentException("An entry with the same key already exists.");
        }
        map.put(key, value);
    }

    /**
     * Sets the value of the key, adding the key when it is not there.
     */
    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public void set(Object key, Object value) {
        map.put(key, value);
    }

    /**
     * The value of the key, or null.
     */
    public Object get(Object key) {
        return map.get(key);
    }

    public Object lookup(Object key) {
        return map.get(key);
    }

    public Object getEntry(Object key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    /**
     * The keys in order (a copy).
     */
    public List keys() {
        return new ArrayList(map.keySet());
    }

    /**
     * The values in key order (a live view).
     */
    public Collection values() {
        return map.values();
    }

    public Object keyAt(int index) {
        return keys().get(index);
    }

    /**
     * The entries in key order, each a Map.Entry from the key to its value.
     */
    public Iterator iterator() {
        return map.entrySet().iterator();
    }
}
