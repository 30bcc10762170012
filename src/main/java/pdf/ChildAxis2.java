/*
 * For any node, returns the navigator's preceding-sibling iterator, taking the navigator from the
 * execution context on each call.
 */
package pdf;

import java.util.Iterator;

/**
 * An implementation of the Child Axis
 *
 */
public class ChildAxis2 extends IterableBase {

    public ChildAxis2(int op) {
        super(op);
    }

    @Override
    public Iterator iterator(Object n,
            ExecContext c) throws UnsupportedAxisException {
        return c.getNavigator().getPrecedingSiblingAxisIterator(n);
    }
}
