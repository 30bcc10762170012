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
	 * Delegates to the node set of the outer context.
	 */
	@Override
	public Iterator iterate(Object context, ExecContext outer)
	{
		return outer.getNodeSet().childrenOf(context);
	}
}
