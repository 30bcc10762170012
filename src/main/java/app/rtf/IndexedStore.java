package app.rtf;

/**
 * A source of run properties keyed by property number: a style, a paragraph or a run's own
 * property set.
 */
interface IndexedStore
{
    /**
     * The value set directly on this source, or null.
     */
    Object get2(int key);

    /**
     * The value that applies here: the direct value, else the one inherited from styles and
     * document defaults.
     */
    Object getAt(int key);

    void put(int key, Object value);

    /**
     * Sets the values of keys at once; the first argument names the property group.
     */
    void putAll(int group, int[] keys, Object[] values);

    void clear();

    /**
     * Number of directly set values.
     */
    int size3();
}
