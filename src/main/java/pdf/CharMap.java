package pdf;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A map from int keys to values that also reads entries by position, in the order the keys were
 * first added. Font code stores Integer values and reads them back with valueAt.
 */
public class CharMap {

    private int[] keys = new int[8];
    private Object[] values = new Object[8];
    private int size;
    private final HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();

    public CharMap() {
    }

    /**
     * The position of the key, or -1 when it is absent.
     */
    public int indexOfKey(int key) {
        Integer i = positions.get(key);
        return i == null ? -1 : i.intValue();
    }

    /**
     * Sets the value of the key; a new key goes last.
     */
    public void put(int key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        positions.put(key, size);
        size++;
    }

    public void set(int key, Object value) {
        put(key, value);
    }

    public void addNode(int key, Object value) {
        put(key, value);
    }

    public void addPoint(int key, Object value) {
        put(key, value);
    }

    /**
     * The value of the key, or null when it is absent.
     */
    public Object get(int key) {
        int i = indexOfKey(key);
        return i >= 0 ? values[i] : null;
    }

    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    public boolean contains(int key) {
        return containsKey(key);
    }

    public void remove(int key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    /**
     * Removes the entry at the position; later entries move up one.
     */
    public void removeAt(int index) {
        positions.remove(keys[index]);
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        values[size] = null;
        for (int i = index; i < size; i++) {
            positions.put(keys[i], i);
        }
    }

    public void clear() {
        Arrays.fill(values, 0, size, null);
        positions.clear();
        size = 0;
    }

    public int size() {
        return size;
    }

    public int keyAt(int index) {
        return keys[index];
    }

    public int getKeyAt(int index) {
        return keys[index];
    }

    /**
     * The value at the position as an int; the map must hold Integer values.
     */
    public int valueAt(int index) {
        return ((Integer) values[index]).intValue();
    }

    public Object getValueAt(int index) {
        return values[index];
    }
}
