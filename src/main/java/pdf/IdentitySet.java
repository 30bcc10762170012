package pdf;

import java.util.HashSet;

/**
 * Defines a set of objects, using object identity.
 */
final class IdentitySet
{
    private HashSet items = new HashSet();

    void add(Object item)
    {
        // Wrapping each item means equal but distinct objects are kept as separate entries.
        Object key = new IdentityKey(item);
        items.add(key);
    }

    public boolean contains(Object item)
    {
        Object key = new IdentityKey(item);
        return items.contains(key);
    }

    /**
     * Returns hash based on identity hash, sets equality according to identity.
     */
    private static class IdentityKey
    {
        private Object value;

        IdentityKey(Object item)
        {
            value = item;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Only IdentityKeys are ever stored in the set, so this cast holds.
            return value == ((IdentityKey)obj).value;
        }

        @Override
        public int hashCode()
        {
            // Ignores any hashCode override, matching the == test in equals.
            return System.identityHashCode(value);
        }
    }
}
