/*
 * Wraps an Iterator so the current element stays readable after advance, and becomes null once the
 * iterator is exhausted.
 */
package pdf;

import java.util.Iterator;

public class IteratorCursor
{
	private final Iterator iterator;
	private Object current;

	public IteratorCursor(Iterator iterator)
	{
		this.iterator = iterator;
	}

	public Object getCurrent()
	{
		return current;
	}

	public boolean advance()
	{
		if (iterator.hasNext())
		{
			current = iterator.next();
			return true;
		}
		current = null;
		return false;
	}
}
