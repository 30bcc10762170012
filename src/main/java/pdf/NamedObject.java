package pdf;

/**
 * Base type for objects that have a name.
 */
public abstract class NamedObject
{
	/**
	 * Gets the name of the object.
	 */
	public abstract String getName();
}
