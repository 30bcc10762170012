/*
 * Names a resource and holds the position range it belongs to; both are fixed at construction and
 * have no setters.
 */
package app.rtf;

abstract class NamedResource
{
	protected NamedResource(final String name, final PositionRange owner)
	{
		this.name = name;
		this.owner = owner;
	}
	
	private String name;
	private PositionRange owner;
	
	PositionRange getOwner()
	{
		return this.owner;
	}
	
	String getName()
	{
		return this.name;
	}
}
