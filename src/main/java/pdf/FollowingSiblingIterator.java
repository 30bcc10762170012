package pdf;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the siblings that follow a node, nearest first. It is the mirror of
 * PrecedingSiblingIterator: the parent's children are read until the node itself is found, and
 * the rest are returned.
 */
public class FollowingSiblingIterator implements Iterator {
    private Iterator siblings;
    private Object nextValue;

    public FollowingSiblingIterator(Object node, Navigator2 navigator) throws UnsupportedAxisException {
        Object parent = navigator.getParentNode(node);
        // A node without a parent has no siblings; a node missing from its parent's children
        // has none after it either.
        siblings = parent != null ? navigator.getChildAxisIterator(parent) : Collections.emptyIterator();
        boolean found = false;
        while (!found && siblings.hasNext()) {
            found = siblings.next().equals(node);
        }
        if (!found) {
            siblings = Collections.emptyIterator();
        }
        advance();
    }

    private void advance() {
        nextValue = siblings.hasNext() ? siblings.next() : null;
    }

    @Override
    public boolean hasNext() {
        return nextValue != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object value = nextValue;
        advance();
        return value;
    }
}
