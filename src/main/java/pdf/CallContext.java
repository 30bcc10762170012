package pdf;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One evaluation step: the shared support, the current node set and the position and size of the
 * node being looked at within it.
 */
public class CallContext implements Serializable {

    private final ExecContext execContext;
    private List nodeSet = Collections.EMPTY_LIST;
    private int position;
    private int contextSize;

    public CallContext(ExecContext execContext) {
        this.execContext = execContext;
    }

    public ExecContext getExecContext() {
        return execContext;
    }

    public Navigator2 getNavigator() {
        return execContext.getNavigator();
    }

    /**
     * Never null; an empty list until setNodeSet is called.
     */
    public List getNodeSet() {
        return nodeSet;
    }

    public void setNodeSet(List nodeSet) {
        this.nodeSet = nodeSet;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getContextSize() {
        return contextSize;
    }

    public void setContextSize(int contextSize) {
        this.contextSize = contextSize;
    }
}
