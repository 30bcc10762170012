package pdf;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over everything after a node in document order, its own descendants excluded: for the
 * node and each of its ancestors, every following sibling together with that sibling's
 * descendants.
 */
public class FollowingIterator implements Iterator {
    private Navigator2 navigator;
    private Iterator ancestors;
    private Iterator siblings = Collections.emptyIterator();
    private Iterator current = Collections.emptyIterator();

    public FollowingIterator(Object node, Navigator2 navigator) {
        this.navigator = navigator;
        this.ancestors = new AncestorOrSelfIterator(node, navigator);
    }

    @Override
    public boolean hasNext() {
        try {
            while (!current.hasNext()) {
                while (!siblings.hasNext()) {
                    if (!ancestors.hasNext()) {
                        return false;
                    }
                    siblings = new FollowingSiblingIterator(ancestors.next(), navigator);
                }
                current = navigator.getDescendantOrSelfAxisIterator(siblings.next());
            }
            return true;
        } catch (UnsupportedAxisException e) {
            // Iterator methods declare no checked exceptions.
            throw new XPathRuntimeException(e);
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return current.next();
    }
}
