/*
 * Declares index-based storage with set, get3 and removeAt.
 */
package app.rtf;

interface IndexedStore2 {
    void set(int index, Object value);
    Object get3(int index);
    Object removeAt(int index);
}
