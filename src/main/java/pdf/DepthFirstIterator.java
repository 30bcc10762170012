package pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An {@link Iterator} implementation which produces "depth first" ordering of
 * the elements of the XPath Data Model graph. Each node is returned before the
 * nodes of the iterator the navigator supplies for it.
 *
 */
public class DepthFirstIterator implements Iterator {

    /**
     * Holds the suspended iterators of earlier nodes; the top one resumes once the current one
     * runs dry.
     */
    private ArrayList stack = new ArrayList();
    private Navigator2 context;
    private Iterator current;

    /**
     * Creates a new instance of DepthFirstIterator.
     *
     * @param nav     an Navigator2 implementation that this iterator uses to iterate the
     *                data model.
     * @param current an {@link Iterator} for the collection of {@link Object}s
     */
    public DepthFirstIterator(Navigator2 nav, Iterator current) {
        this.context = nav;
        this.current = current;
    }

    /**
     * Creates a new instance of DepthFirstIterator.
     *
     * @param context starting document node.
     * @param nav     an Navigator2 implementation that this iterator uses to iterate the
     *                data model.
     */
    public DepthFirstIterator(Object context, Navigator2 nav) throws UnsupportedAxisException {
        // Starts from the parent-axis iterator of context, so context itself is never returned.
        this(nav, nav.getChildAxisIterator(context));
    }

    @Override
    public boolean hasNext() {
        // This is a loop because a popped iterator may itself be exhausted.
        while (!current.hasNext()) {
            if (stack.isEmpty()) {
                return false;
            }

            current = (Iterator) stack.remove(stack.size() -
                    1);
        }

        return true;
    }

    @Override
    public Object next() {
        try {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            Object node = current.next();
            // The current iterator is pushed before descending, so its remaining nodes follow the
            // new node's own nodes.
            stack.add(current);
            current = context.getChildAxisIterator(node);
            return node;
        } catch (UnsupportedAxisException e) {
            // Iterator.next cannot throw the checked UnsupportedAxisException, so it is wrapped.
            throw new XPathRuntimeException(e);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
