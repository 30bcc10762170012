/*
 * An axis whose iterator, for any node, is the context navigator's preceding-sibling iterator;
 * nodeType is passed to IterableBase.
 */
package pdf;

import java.util.Iterator;

public class ChildAxis extends IterableBase
{
	public ChildAxis(int nodeType)
	{
		super(nodeType);
	}

    @Override
    public Iterator iterator(Object node, ExecContext context) throws UnsupportedAxisException
    {
        return context.getNavigator().getPrecedingSiblingAxisIterator(node);
    }
}
