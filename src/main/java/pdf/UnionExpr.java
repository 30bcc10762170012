package pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * left | right: the nodes of both node sets, each once, in document order.
 */
class UnionExpr extends BinaryOperator {
    UnionExpr(XPathExpression left, XPathExpression right) {
        super(left, right);
    }

    @Override
    public Object evaluate(CallContext context)
            throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Object left = getLeft().evaluate(context);
        Object right = getRight().evaluate(context);
        if (!(left instanceof List) || !(right instanceof List)) {
            throw new XPathException("Unions are only allowed over node-sets");
        }
        List result = new ArrayList();
        Set seen = Collections.newSetFromMap(new IdentityHashMap());
        for (Iterator it = new ArrayList((List) left).iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (seen.add(node)) {
                result.add(node);
            }
        }
        for (Iterator it = ((List) right).iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (seen.add(node)) {
                result.add(node);
            }
        }
        Collections.sort(result, new NodeOrderComparator(context.getNavigator()));
        return result;
    }

    @Override
    public String getOperator() {
        return "|";
    }
}
