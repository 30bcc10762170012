package pdf;

import java.util.Map;

/**
 * Static helpers for map lookups and for filling maps from flat key/value arrays.
 */
public class MapUtil {
    /**
     * Retrieves value for the given key from the provided map. If key wasn't found in the
     * map, throws an exception.
     */
    public static Object lookup(Map map, Object key) {
        // A null default means a missing key always throws.
        return lookup(map, key, null);
    }

    /** Retrieves value for the given key from the provided map.
     * If key wasn't found in the map, returns provided defaultValue,
     * or throws an exception if defaultValue is null. */
    public static Object lookup(Map map, Object key, Object defaultValue) {
        // A null key, or a key mapped to null, counts as missing, so a null default can never be
        // returned.
        if (key != null) {
            Object val = map.get(key);
            if (val != null)
                return val;
        }

        if (defaultValue != null)
            return defaultValue;

        throw new IllegalStateException
            (MessageFormatter.format("Cannot convert '{0}'.", new Object[] { key }));
    }

    /**
     * Reads pairs as key, value, key, value. An odd trailing element is ignored, e.g. 5 elements
     * give 2 pairs. Later duplicate keys overwrite earlier ones in both maps.
     */
    public static void putPairs(Object[] pairs, Map target, Map reverse) {
        int count = (pairs.length / 2);
        for (int i = 0; i < count; i++) {
            int index0 = (i * 2);
            int index1 = index0 + 1;
            target.put(pairs[index0], pairs[index1]);

            if (reverse != null)
                reverse.put(pairs[index1], pairs[index0]);
        }
    }
    
    /** Retrieves value for the given key from the provided map. If key is null or wasn't
     * found in the map returns null. */
    public static Object getIfKeyPresent(Map map, Object key) {
        // A null key returns null before the map is asked.
        if (key == null)
            return null;
        
        Object mapVal = map.get(key);
        return mapVal;
    }
}
