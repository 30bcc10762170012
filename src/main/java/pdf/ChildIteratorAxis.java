/*
 * Axis whose iterator walks the preceding siblings of the given node, as supplied by the context's
 * navigator.
 */
package pdf;

import java.util.Iterator;

public class ChildIteratorAxis extends IterableBase {

    public ChildIteratorAxis(int nodeType) {
        super(nodeType);
    }

    @Override
    public Iterator iterator(Object object, ExecContext excecContext) throws UnsupportedAxisException {
        return excecContext.getNavigator().getPrecedingSiblingAxisIterator(object);
    }
}
