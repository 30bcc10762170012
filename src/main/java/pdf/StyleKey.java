package pdf;

/**
 * A possibly prefixed XML name ("prefix:localName", or just the local name), used as a key: two
 * keys with the same prefix and local name are equal, and keys sort by prefix, then local name.
 */
public final class StyleKey implements Comparable {

    private final String prefix;
    private final String localName;

    public StyleKey(String prefix, String localName) {
        this.prefix = prefix;
        this.localName = localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StyleKey)) {
            return false;
        }
        StyleKey key = (StyleKey) other;
        return localName.equals(key.localName)
                && (prefix == null ? key.prefix == null : prefix.equals(key.prefix));
    }

    @Override
    public int hashCode() {
        return prefix == null ? localName.hashCode() : localName.hashCode() ^ prefix.hashCode();
    }

    /**
     * A key without a prefix sorts first.
     */
    @Override
    public int compareTo(Object other) {
        StyleKey key = (StyleKey) other;
        if (prefix != key.prefix) {
            if (prefix == null) {
                return -1;
            }
            if (key.prefix == null) {
                return 1;
            }
            int byPrefix = prefix.compareTo(key.prefix);
            if (byPrefix != 0) {
                return byPrefix;
            }
        }
        return localName.compareTo(key.localName);
    }

    @Override
    public String toString() {
        return prefix == null ? localName : prefix + ":" + localName;
    }
}
