/*
 * Iterates a NodeList2 by advancing inside hasNext, which asks the list for the node after current
 * and stores it. next only returns that stored node. next without a true hasNext throws
 * NoSuchElementException, and calling hasNext twice skips a node.
 */
package app.rtf;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator<T extends Attribute2> implements Iterator
{
	private T current;
	private NodeList2 list;

	NodeIterator(NodeList2 list)
	{
		this.list = list;
		reset();
	}

	public void reset()
	{
		current = null;
	}

	public T getCurrent()
	{
		if(current == null)
			throw new NoSuchElementException("Iteration has no more elements.");
		return current;
	}

	@Override
	public boolean hasNext()
	{
		current = (T)list.next(current);
		return current != null;
	}

	@Override
	public Object next()
	{
		return getCurrent();
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
