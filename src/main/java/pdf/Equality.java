/*
 * Compares two objects either by identity or by equals, tolerating nulls.
 */
package pdf;

public class Equality
{

	public static boolean isSameReference(Object objectA, Object objectB)
	{
		return objectA == objectB;
	}

	public static boolean isEqual(Object objectA, Object objectB)
	{
		if (objectA == objectB)
		{
			return true;
		}
		// Two nulls returned true above; exactly one null gives false without calling equals.
		return objectA != null && (objectB != null && objectA.equals(objectB));
	}
}
