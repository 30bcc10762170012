package pdf;

/**
 * Type checks and casts by class: the cast methods throw ClassCastException for a value of
 * another type, the "as" methods (tryCast and the others named below) give null instead. A null
 * value gives null.
 */
public final class ColorModels {

    private ColorModels() {
    }

    public static <T> T cast(Object value, Class<T> type) {
        return type.cast(value);
    }

    /**
     * The array's elements in a new array of the given array type.
     */
    public static <T> T[] toArray(Object[] values, Class<T[]> type) {
        return java.util.Arrays.copyOf(values, values.length, type);
    }

    /**
     * The value when it is of the type, else null.
     */
    public static <T> T tryCast(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
