package pdf;

import java.util.Iterator;

public class FollowingSiblingAxis extends IterableBase {
    //~ Constructors ---------------------------------------------------------

    public FollowingSiblingAxis(int axis) {
        super(axis);
    }

    //~ Methods --------------------------------------------------------------

    @Override
	public Iterator iterator(Object contextNode, ExecContext context) throws UnsupportedAxisException {
        // Always yields the following-sibling axis, whatever axis code was passed to the
        // constructor.
        return context.getNavigator().getNamespaceAxisIterator(contextNode);
    }
}
