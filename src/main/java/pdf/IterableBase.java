package pdf;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An axis: walks from one node to the nodes the axis reaches. The axis code is one of the codes
 * StepBase names (1 child, 2 descendant, ...).
 */
public abstract class IterableBase implements Serializable {

    private final int axis;

    public IterableBase(int axis) {
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }

    public abstract Iterator iterator(Object node, ExecContext context) throws UnsupportedAxisException;

    /**
     * Nodes of the axis with the given name; by default all of them, as the step's node test
     * filters the names anyway.
     */
    public Iterator namedIterator(Object node, ExecContext context, String namespaceUri,
            String localName, String prefix) throws UnsupportedAxisException {
        return iterator(node, context);
    }

    public boolean canIterateNamed(ExecContext context) {
        return false;
    }
}
