package pdf;

import java.util.Iterator;

/**
 * Factory class to iterate child nodes through a node iterator.
 */
public class NodeIteratorFactory extends IterableBase
{
    public NodeIteratorFactory(int nodeType)
    {
        super(nodeType);
    }

    @Override
    public Iterator namedIterator(Object parent, ExecContext context, String name, String prefix, String uri)
    {
        // The cast relies on canIterateNamed() having returned true for this context; otherwise it throws
        // ClassCastException.
        IteratorProvider provider = (IteratorProvider)context.getNavigator();
        return provider.childIterator(parent, name, prefix, uri);
    }

    @Override
    public boolean canIterateNamed(ExecContext context)
    {
        return context.getNavigator() instanceof IteratorProvider;
    }

    @Override
    public Iterator iterator(Object context, ExecContext parent) throws UnsupportedAxisException
    {
        // Uses the plain navigator, so it needs no IteratorProvider.
        return parent.getNavigator().getPrecedingSiblingAxisIterator(context);
    }
}
