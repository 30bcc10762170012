package app.rtf;

abstract class NamedResource
{
	/**
	 * Name and owner are fixed at construction; there are no setters.
	 */
	protected NamedResource(final String name, final StepContext owner)
	{
		this.name = name;
		this.owner = owner;
	}
	
	private String name;
	private StepContext owner;
	
	StepContext getOwner()
	{
		return this.owner;
	}
	
	String getName()
	{
		return this.name;
	}
}
