/*
 * Axis whose iterator for a context node comes from the navigator's ancestor-or-self axis
 * iterator; the axis type is passed to the base class.
 */
package pdf;

import java.util.Iterator;

public class SelfAxis extends IterableBase {
    public SelfAxis(int axisType) {
        super(axisType);
    }

    @Override
    public Iterator iterator(Object context, ExecContext exec) throws UnsupportedAxisException {
        return exec.getNavigator().getAncestorOrSelfAxisIterator(context);
    }
}
