/*
 * Base for entries identified by a ValueList key that may be set only once. Once it has a key, an
 * entry counts as cached, checkModifiable makes it read-only, and it compares and hashes by that
 * key.
 */
package app.rtf;

abstract class KeyedEntry
{
    InternTables owner;
    private ValueList key;

    KeyedEntry(InternTables owner) {
        this.owner = owner;
    }

    ValueList getKey() {
        return (key);
    }

    void setKey(ValueList newKey) {
        if (this.key != null) {
            throw new IllegalStateException(
                "Key is already initialized.");
        }

        this.key = newKey;
    }

    protected void checkModifiable() {
        if (this.key != null) {
            throw new IllegalStateException(
                "This instance is cached and cannot be modified.");
        }
    }

    boolean isValid() {
        if (owner == null) {
            // entries without an owner are always valid
            return (true);
        }

        // owned entries have to store a key
        return (this.key != null);
    }

    /**
     * Two distinct entries are equal only when the other has a non-null key equal to this one's,
     * so an entry without a key equals only itself.
     */
    @Override
    public boolean equals(Object right) {
        if (right == this) {
            return (true);
        } else if (!(right instanceof KeyedEntry)) {
            return (false);
        }

        // compare keys.
        KeyedEntry other = (KeyedEntry) right;

        return (other.getKey() != null && other.getKey().equals(getKey()));
    }

    @Override
    public int hashCode() {
        // Entries without a key all share the hash Integer.MIN_VALUE.
        return ((getKey() == null) ? Integer.MIN_VALUE : getKey().hashCode());
    }
}
