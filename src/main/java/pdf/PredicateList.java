package pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The predicates of a step or filter expression, applied one after another: each keeps the nodes
 * of the previous result for which it holds.
 */
public class PredicateList implements Predicated {
    private ArrayList items = new ArrayList();

    /**
     * Adds a predicate after the ones already held.
     */
    @Override
    public void addPredicate(NegateExpr predicate) {
        ListUtils.append(items, predicate);
    }

    public List getItems() {
        return items;
    }

    public void simplify() {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ((NegateExpr) it.next()).simplify();
        }
    }

    public String asString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            buf.append(((NegateExpr) it.next()).asString());
        }
        return buf.toString();
    }

    /**
     * Filters the nodes through every predicate in turn; the context supplies the evaluation
     * support. The given list is not changed.
     */
    public List applyTo(List nodes, CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        List result = nodes;
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            result = applyPredicate((NegateExpr) it.next(), result, context.getExecContext());
        }
        return result;
    }

    /**
     * A number result keeps the node whose position (from 1) equals it; any other result keeps
     * the node when its boolean value is true.
     */
    private List applyPredicate(NegateExpr predicate, List nodes, ExecContext exec) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        int size = nodes.size();
        List kept = new ArrayList(size);
        CallContext nodeContext = new CallContext(exec);
        for (int i = 0; i < size; i++) {
            Object node = nodes.get(i);
            List single = new ArrayList(1);
            single.add(node);
            nodeContext.setNodeSet(single);
            nodeContext.setPosition(i + 1);
            nodeContext.setContextSize(size);
            Object value = predicate.evaluate(nodeContext);
            boolean keep = value instanceof Number
                ? ((Number) value).doubleValue() == i + 1
                : BooleanConverter.convert(value, exec.getNavigator());
            if (keep) {
                kept.add(node);
            }
        }
        return kept;
    }

    @Override
    public String toString() {
        return "[(DefaultPredicateSet): " + items + "]";
    }
}
