package app.rtf;

/**
 * Keyed property values with defaults behind them: queryValue falls back to the default of an
 * unset key, queryDirectValue gives only what was set on this store.
 */
interface ValueStore {
    void putValue(int key, Object value);

    Object queryValue(int key);

    Object queryDirectValue(int key);

    void clearAll();
}
