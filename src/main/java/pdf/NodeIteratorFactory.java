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
    public Iterator iterate(Object parent, ExecContext context, String name, String prefix, String uri)
    {
        // The cast relies on matches() having returned true for this context; otherwise it throws
        // ClassCastException.
        IteratorProvider provider = (IteratorProvider)context.getProvider();
        return provider.childIterator(parent, name, prefix, uri);
    }

    @Override
    public boolean matches(ExecContext context)
    {
        return context.getProvider() instanceof IteratorProvider;
    }

    @Override
    public Iterator childIterator(Object context, ExecContext parent)
    {
        // Uses the plain provider, so it needs no IteratorProvider.
        return parent.getProvider().getChildren(context);
    }
}
