package app.rtf;

/**
 * Formatting properties addressed by integer keys. getValue resolves a key through the defaults,
 * findValue returns only a value set directly (or null), and setValue stores a value.
 */
interface PropertyProvider {
    Object getValue(int key);

    void setValue(int key, Object value);

    Object findValue(int key);
}
