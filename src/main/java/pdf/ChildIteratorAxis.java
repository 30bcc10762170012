package pdf;

import java.util.Iterator;

public class ChildIteratorAxis extends AxisIteratorBase {

    public ChildIteratorAxis(int nodeType) {
        super(nodeType);
    }

    @Override
    public Iterator childIterator(Object object, ExecContext excecContext) {
        return excecContext.getNavigator().getChildIterator(object);
    }
}
