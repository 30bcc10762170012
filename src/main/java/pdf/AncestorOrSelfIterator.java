package pdf;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks from a node up to the root: the node itself first, then each parent in turn. The parent of
 * a node is what the navigator's getParentNode reports, as for PrecedingSiblingIterator.
 */
public class AncestorOrSelfIterator implements Iterator {
    private Object current;
    private Navigator2 navigator;

    public AncestorOrSelfIterator(Object node, Navigator2 navigator) {
        this.current = node;
        this.navigator = navigator;
    }

    @Override
    public boolean hasNext() {
        return current != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object node = current;
        current = navigator.getParentNode(node);
        return node;
    }
}
