package pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One step of a location path: an axis, the test a subclass applies in matches, and predicates.
 */
public abstract class StepBase implements Expression {
    /**
     * Axis names by axis code; code 0 has no name.
     */
    private static final String[] AXIS_NAMES = { null, "child", "descendant", "parent", "ancestor",
        "following-sibling", "preceding-sibling", "following", "preceding", "attribute", "namespace",
        "self", "descendant-or-self", "ancestor-or-self" };

    private IterableBase axis;
    private PredicateList predicates;

    public StepBase(IterableBase axis, PredicateList predicates) {
        this.axis = axis;
        this.predicates = predicates;
    }

    public IterableBase getIterableAxis() {
        return axis;
    }

    public PredicateList getPredicates() {
        return predicates;
    }

    public String getAxisName() {
        int code = getType();
        return code > 0 && code < AXIS_NAMES.length ? AXIS_NAMES[code] : null;
    }

    @Override
    public int getType() {
        return axis.getAxis();
    }

    /**
     * The predicates' text; subclasses put the axis and node test in front of it.
     */
    @Override
    public String getExpression() {
        return predicates.asString();
    }

    @Override
    public void addPredicate(NegateExpr predicate) {
        predicates.addPredicate(predicate);
    }

    @Override
    public void reset() {
        predicates.simplify();
    }

    /**
     * Walks the axis from every context node, keeps the nodes that match and pass the predicates,
     * and returns each node once, in the order first reached.
     */
    @Override
    public List evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        ExecContext exec = context.getExecContext();
        List result = new ArrayList();
        Set seen = Collections.newSetFromMap(new IdentityHashMap());
        for (Iterator nodes = context.getNodeSet().iterator(); nodes.hasNext(); ) {
            List matched = new ArrayList();
            for (Iterator it = axis.iterator(nodes.next(), exec); it.hasNext(); ) {
                Object node = it.next();
                if (matches(node, exec)) {
                    matched.add(node);
                }
            }
            for (Iterator it = predicates.applyTo(matched, context).iterator(); it.hasNext(); ) {
                Object node = it.next();
                if (seen.add(node)) {
                    result.add(node);
                }
            }
        }
        return result;
    }
}
