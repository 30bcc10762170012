/*
 * Static helpers that use a raw ArrayList like a growable array: append and return the index, box
 * int arrays, copy an object array into a new list, remove or copy index ranges, and convert to an
 * array of a given class.
 */
package pdf;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public class ListUtils {


    public static int append(ArrayList list, Object value) {
        list.add(value);
        return list.size() -1;
    }

    public static ArrayList boxIntArray(int[] array) {
        ArrayList ret = new ArrayList(array.length);

        for (int i = 0; i < array.length; i++) {
            ret.add(array[i]);
        }

        return ret;
    }

    public static ArrayList asList(Object[] array) {
        // The ArrayList constructor copies from the view's toArray, which clones the items, so the
        // list shares no storage with the input array; a null array throws NullPointerException.
        return new ArrayList(new ArrayView(array));
    }

    public static void removeRange(ArrayList list, int start, int count) {
        for (int i = 0; i < count; i++) {
            // Each removal shifts later elements down, so [a,b,c,d] with start 1 and count 2
            // becomes [a,d].
            list.remove(start);
        }
    }

    public static void copyToArray(ArrayList list, int index, Object[] targetArray, int targetArrayIndex, int count) {

        for (int i = 0; i < count; i++) {
            targetArray[targetArrayIndex + i] = list.get(index + i);
        }
    }

    public static void appendAll(ArrayList list, Collection items) {
        list.addAll(items);
    }

    public static void appendInts(ArrayList list, int[] items) {
        for (int item : items) {
            list.add(item);
        }
    }

    public static Object[] toTypedArray(ArrayList list, Class cls) {
        // cls must be a reference type: int.class creates an int[], and the cast to Object[]
        // throws ClassCastException.
        return (Object[]) list.toArray((Object[]) Array.newInstance(cls, list.size()));
    }

    private static class ArrayView
            extends AbstractList {
        private Object[] items;

        private ArrayView(Object[] items) {
            if (items == null) {
                throw new NullPointerException();
            } else {
                this.items = items;
                return;
            }
        }

        @Override
        public Object get(int index) {
            return this.items[index];
        }

        @Override
        public int size() {
            return this.items.length;
        }

        @Override
        public Object[] toArray() {
            return this.items.clone();
        }
    }
}
