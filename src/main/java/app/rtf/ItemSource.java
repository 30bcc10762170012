/*
 * Gives indexed access to items, returned as untyped objects.
 */
package app.rtf;

interface ItemSource
{
	public abstract Object getItem(int index);
}
