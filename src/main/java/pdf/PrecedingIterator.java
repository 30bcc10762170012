package pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterator that implements the preceding axis: the nodes before the source in document order,
 * its ancestors left out, nearest first.
 */
public class PrecedingIterator implements Iterator
{
    private Navigator2 context;

    // An iterator over the items of the source axis.
    private Iterator sourceIterator;

    // An iterator over the preceding siblings of the last handled source item.
    private Iterator currentIterator;

    // An iterator over the expansion of the last returned item, in reverse
    // document order.
    private ListIterator pendingIterator;

    // An ArrayList used as a stack containing the partially consumed
    // expansions of the ancestors of the last returned item, in reverse
    // document order (stored last on top).
    private ArrayList stack;

    /**
     * Constructs an iterator over the preceding axis of the given source.
     */
    public PrecedingIterator(Object source, Navigator2 cursor) throws UnsupportedAxisException
    {
        // The empty iterators make the first hasNext pull its first item from sourceIterator.
        this.context = cursor;
        sourceIterator = context.getAncestorOrSelfAxisIterator(source);
        currentIterator = Collections.emptyIterator();
        pendingIterator = Collections.emptyListIterator();
        stack = new ArrayList();
    }

	/**
	 * Stores the item, followed by the items of its parent axis, in a
	 * List, then returns an iterator over the List, positioned after the last
	 * item (to allow iterating the List in reverse order).
	 */
    private ListIterator expand(Object item)
    {
        // UnsupportedAxisException is rethrown wrapped in XPathRuntimeException because Iterator
        // methods declare no checked exceptions.
        try
        {
            ArrayList list = new ArrayList();

            list.add(item);

            Iterator siblingsIterator = context.getChildAxisIterator(item);

            // A null iterator counts as no items, which leaves a one-element list.
            if (siblingsIterator != null)
            {
                while (siblingsIterator.hasNext())
                {
                    list.add(siblingsIterator.next());
                }
            }

            // Positioned at the end so previous() walks the list from last to first; the item
            // itself, at index 0, comes out last.
            return list.listIterator(list.size());
        }
        catch (UnsupportedAxisException e)
        {
            // Abort
            throw new XPathRuntimeException(e);
        }
    }

    /**
     * Returns true if there are one or more items to go.
     */
    @Override
    public boolean hasNext()
    {
        try
        {
            // Loops until some list iterator has an element left. An exhausted one is replaced by
            // the top of the stack, or, when the stack is empty, by the expansion of the next item
            // from currentIterator.
            while (!pendingIterator.hasPrevious())
            {
                ListIterator iterator;

                if (stack.isEmpty())
                {
                    // Source items whose PrecedingSiblingIterator yields nothing are skipped;
                    // false is returned only once the source is exhausted as well.
                    while (!currentIterator.hasNext())
                    {
                        if (sourceIterator.hasNext())
                        {
                            Object item = sourceIterator.next();
                            currentIterator = new PrecedingSiblingIterator(item, context);
                        }
                        else
                        {
                            return false;
                        }
                    }
                    iterator = expand(currentIterator.next());
                }
                else
                {
                    iterator = (ListIterator)stack.remove(stack.size() - 1);
                }
                pendingIterator = iterator;
            }
            return true;
        }
        catch (UnsupportedAxisException e)
        {
            // Abort
            throw new XPathRuntimeException(e);
        }
    }

    /**
     * Returns the next item.
     */
    @Override
    public Object next()
    {
        // After hasNext succeeds, pendingIterator has a previous element, so the first previous()
        // below cannot fail.
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        for (;;)
        {
            Object n = pendingIterator.previous();

            // Only an element at index 0 is returned. Any other element n is expanded instead, and
            // because expand(n) puts n at index 0, n is returned after everything that follows it
            // in its own expansion.
            if (pendingIterator.hasPrevious())
            {
                // The partly consumed list is saved. hasNext pops it once the nested expansion is
                // used up, and it resumes at the preceding element.
                stack.add(pendingIterator);
                pendingIterator = expand(n);
            }
            else
            {
                return n;
            }
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
