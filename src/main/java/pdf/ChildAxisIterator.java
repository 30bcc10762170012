package pdf;

import java.util.Iterator;

/**
 * iterate hands the context to the navigator's self-axis iterator; the axis type goes to the base
 * class.
 */
public class ChildAxisIterator extends AxisIteratorBase {
    public ChildAxisIterator(int axisType) {
        super(axisType);
    }

    @Override
    public Iterator iterate(Object context, ExecContext exec) {
        return exec.getNavigator().getSelfAxisIterator(context);
    }
}
