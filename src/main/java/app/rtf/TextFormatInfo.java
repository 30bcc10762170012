/*
 * Accessors for a text format's count, fill character, depth, emptiness and NodeRange, plus
 * hasNext.
 */
package app.rtf;

interface TextFormatInfo
{

	public abstract boolean hasNext();

	public abstract int getCount();

	public abstract char getFillChar();

	public abstract int getDepth();

	public abstract boolean isEmpty();

	public abstract NodeRange getFormat();
}
