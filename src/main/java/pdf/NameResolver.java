/*
 * Maps a name string to a resolved string, as each implementer defines.
 */
package pdf;

interface NameResolver {
    String resolve(String name);
}
