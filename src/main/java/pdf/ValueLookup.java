/*
 * Maps a name to a numeric value through one lookup method.
 */
package pdf;

interface ValueLookup {
    double lookup(String name);
}
