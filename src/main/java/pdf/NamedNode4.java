/*
 * Abstract named node with a parent link that resolves a StyleKey to text.
 */
package pdf;

public abstract class NamedNode4
{
	public abstract NamedNode4 getParent();

	public abstract String resolve(StyleKey style);

	public abstract String getName();
}
