package pdf;

import java.util.Arrays;

/**
 * A map from int keys to values, kept sorted by key so entries can also be read by position.
 * Font code stores Integer values and reads them back with valueAt.
 */
public class CharMap {

    private int[] keys = new int[8];
    private Object[] values = new Object[8];
    private int size;

    public CharMap() {
    }

    /**
     * The position of the key, or (-(insertion point) - 1) when it is absent.
     */
    public int indexOfKey(int key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }

    /**
     * Sets the value of the key, adding the key when it is absent.
     */
    public void put(int key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = -i - 1;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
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

    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        values[size] = null;
    }

    public void clear() {
        Arrays.fill(values, 0, size, null);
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
