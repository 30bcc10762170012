/*
 * Evaluates a location path as a chain of steps, where each step takes the node list produced by
 * the one before it and its output becomes the next step's input. The chain starts from the
 * caller's node set. Steps are appended with addStep to a linked list kept in insertion order, and
 * asString and toString join the steps with "/". When all steps have run, the result is sorted
 * into document order, except when there was exactly one step and one context node.
 */
package pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract class AbstractStepList extends ListWrapper implements LocationPath {
    private List steps = new LinkedList();

    /**
     * True for step types 4, 6, 8 and 13, whose output evaluate reverses in place right after that
     * step runs.
     */
    private boolean isReversingStep(Expression step) {
        int type = step.getType();
        return (type == 8 || type == 6 || type == 4 || type == 13);
    }

    @Override
    public Object evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        List nodes = context.getNodeSet();
        // The first step receives a copy rather than the caller's own node-set list.
        List result = new ArrayList(nodes);

        ExecContext exec = context.getExecContext();
        // One embedded context is reused for every step, and only its node set changes between
        // steps.
        CallContext embedded = new CallContext(exec);

        for (Iterator it = getSteps().iterator(); it.hasNext(); ) {
            Expression step = (Expression)it.next();

            embedded.setNodeSet(result);
            result = step.evaluate(embedded);

            if (isReversingStep(step))
                Collections.reverse(result);
        }

        // A single step from a single context node keeps its own output order. Otherwise the
        // result is sorted into document order.
        if (getSteps().size() > 1 || nodes.size() > 1)
            Collections.sort(result, new NodeOrderComparator(exec.getNavigator()));
        return result;
    }

    @Override
    public String asString() {
        StringBuffer result = new StringBuffer();

        for (Iterator it = getSteps().iterator(); it.hasNext(); ) {
            Expression step = (Expression)it.next();
            result.append(step.getExpression());
            if (it.hasNext())
                result.append("/");
        }
        return result.toString();
    }

    @Override
    public void addStep(Expression step) {
        getSteps().add(step);
    }

    @Override
    public XPathExpression simplify() {
        // Simplifying here only resets each step, and the same path object is returned.
        for (Iterator it = getSteps().iterator(); it.hasNext(); ) {
            Expression step = (Expression)it.next();
            step.reset();
        }
        return this;
    }

    @Override
    public List getSteps() {
        return this.steps;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        for (Iterator it = getSteps().iterator(); it.hasNext(); ) {
            result.append(it.next().toString());
            if (it.hasNext())
                result.append("/");
        }
        return result.toString();
    }
}
