/*
 * Static helpers for arrays and collections: a cache of boxed Integers for 0 to 99, growing object
 * and int arrays by copying into a larger array, and testing whether two collections overlap.
 */
package pdf;

import java.lang.reflect.Array;
import java.util.Collection;

public final class ArrayUtils {

    final static char[] EMPTY_CHARS = new char[0];

    final static Integer[] INTEGER_CACHE = new Integer[100];

    static {
        for (int i = 0; i < INTEGER_CACHE.length; i++) {
            INTEGER_CACHE[i] = new Integer(i);
        }

    }

    /**
     * Values 0 through 99 return the shared cached instance; negatives and larger values get a new
     * Integer each call.
     */
    public static Integer boxInt(int value) {
        if (value >= 0 && value < INTEGER_CACHE.length) {
            return INTEGER_CACHE[value];
        } else {
            return new Integer(value);
        }
    }

    public static Object growArray(Object array) {
        if (array == null) {
            throw new IllegalArgumentException("Illegal to pass null; can not determine component type");
        } else {
            int n = Array.getLength(array);
            // The new length is n plus half of n rounded down, so 4 becomes 6, while lengths 0 and
            // 1 stay the same.
            Object resized = Array.newInstance(array.getClass().getComponentType(), n + (n >> 1));
            System.arraycopy(array, 0, resized, 0, n);
            return resized;
        }
    }

    public static boolean containsAny(Collection col1, Collection col2) {
        Collection smaller, larger;

        if (col1.size() > col2.size()) {
            larger = col1;
            smaller = col2;
        } else {
            smaller = col1;
            larger = col2;
        }

        // Only the smaller collection is iterated, and contains is called on the larger one.
        for (Object obj : smaller) {
            if (larger.contains(obj)) {
                return true;
            }
        }

        return false;
    }

    public static char[] emptyChars() {
        return EMPTY_CHARS;
    }


    /**
     * A null array gives a zero-filled array of length size; otherwise size is added to the
     * current length and the new tail is zeros.
     */
    public static int[] growIntArray(int[] array, int size) {
        if(array == null) {
            return new int[size];
        }

        int[] newArray = new int[array.length + size];

        System.arraycopy(array, 0, newArray, 0, array.length);

        return newArray;
    }

}
