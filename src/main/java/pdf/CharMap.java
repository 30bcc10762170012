package pdf;

import java.util.Arrays;

/**
 * A map from int keys to values, kept in ascending key order, that also reads entries by position
 * in that order (keyAt, getValueAt). Font code stores Integer values and reads them back with
 * valueAt; property tables compare and write their entries in key order.
 */
public class CharMap {

    private int[] keys = new int[8];
    private Object[] values = new Object[8];
    private int size;

    public CharMap() {
    }

    /**
     * The position of the key in key order, or -1 when it is absent.
     */
    public int indexOfKey(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? i : -1;
    }

    /**
     * Sets the value of the key; a new key goes to its place in key order.
     */
    public void put(int key, Object value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = -(i + 1);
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

    public void remove(int key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            removeEntryAt(i);
        }
    }

    /**
     * Removes the entry at the position; later entries move up one. (Not named removeAt: the
     * property stores built on this map use that name for removing by key.)
     */
    public void removeEntryAt(int index) {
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
