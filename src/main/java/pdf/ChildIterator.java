package pdf;

import java.util.Iterator;

/**
 * Returns an iterator over the child nodes of the given context object.
 */
public class ChildIterator extends IterableBase
{
	public ChildIterator(int args)
	{
		super(args);
	}

	/**
	 * Delegates to the navigator of the outer context.
	 */
	@Override
	public Iterator iterator(Object context, ExecContext outer) throws UnsupportedAxisException
	{
		return outer.getNavigator().getPrecedingSiblingAxisIterator(context);
	}
}
