package pdf;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over exactly one node, the one given, even when it is null.
 */
public class SingleNodeIterator implements Iterator {
    private Object node;
    private boolean done;

    public SingleNodeIterator(Object node) {
        this.node = node;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return node;
    }
}
