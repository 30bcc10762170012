/*
 * Maps a name to an integer index through one lookup method.
 */
package app.rtf;

interface NameIndex
{
	public abstract int lookupIndex(String name);
}
