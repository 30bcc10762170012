package pdf;

/**
 * Keeps hash code generators for utility types.
 */
public class NumberHashes
{
	/**
	 * Returns a hash code value for the passed numeric double primitive.
	 */
	public static int hashDouble(double data)
	{
		return new Double(data).hashCode();
	}
}
