package pdf;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the = and != expressions. The operands are converted as XPath 1.0 requires and the
 * converted pairs go to compareObjects; a node set matches when any of its nodes does.
 */
abstract class EqualityExpr extends ComparisonOperation {
    EqualityExpr(XPathExpression left, XPathExpression right) {
        super(left, right);
    }

    @Override
    public Object evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
        Object left = getLeft().evaluate(context);
        Object right = getRight().evaluate(context);
        if (left == null || right == null) {
            return Boolean.FALSE;
        }
        Navigator2 nav = context.getNavigator();
        if (bothAreLists(left, right)) {
            // Two node sets match when some pair of nodes has equal string values.
            for (Iterator l = ((List) left).iterator(); l.hasNext(); ) {
                String leftValue = StringFunction.stringValue(l.next(), nav);
                for (Iterator r = ((List) right).iterator(); r.hasNext(); ) {
                    if (compareObjects(leftValue, StringFunction.stringValue(r.next(), nav))) {
                        return Boolean.TRUE;
                    }
                }
            }
            return Boolean.FALSE;
        }
        if (eitherIsList(left, right)) {
            return compareListWith(left, right, nav) ? Boolean.TRUE : Boolean.FALSE;
        }
        return compareValues(left, right, nav) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * One side is a node set. Against a boolean the node set counts as its emptiness test;
     * against a number or a string each node is converted to that type in turn.
     */
    private boolean compareListWith(Object left, Object right, Navigator2 nav) {
        boolean listOnLeft = isList(left);
        List nodes = (List) (listOnLeft ? left : right);
        Object scalar = listOnLeft ? right : left;
        if (scalar instanceof Boolean) {
            Boolean nonEmpty = nodes.isEmpty() ? Boolean.FALSE : Boolean.TRUE;
            return listOnLeft ? compareObjects(nonEmpty, scalar) : compareObjects(scalar, nonEmpty);
        }
        boolean numeric = scalar instanceof Number;
        Object converted = numeric ? (Object) NumberFunction.toDouble(scalar, nav) : StringFunction.stringValue(scalar, nav);
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            Object node = it.next();
            Object value = numeric ? (Object) NumberFunction.toDouble(node, nav) : StringFunction.stringValue(node, nav);
            if (listOnLeft ? compareObjects(value, converted) : compareObjects(converted, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two single values: booleans win over numbers, numbers over strings.
     */
    private boolean compareValues(Object left, Object right, Navigator2 nav) {
        if (eitherIsBoolean(left, right)) {
            return compareObjects(
                BooleanConverter.convert(left, nav) ? Boolean.TRUE : Boolean.FALSE,
                BooleanConverter.convert(right, nav) ? Boolean.TRUE : Boolean.FALSE);
        }
        if (eitherIsNumber(left, right)) {
            return compareObjects(NumberFunction.toDouble(left, nav), NumberFunction.toDouble(right, nav));
        }
        return compareObjects(StringFunction.stringValue(left, nav), StringFunction.stringValue(right, nav));
    }

    /**
     * True when both values are Doubles, so the caller can treat NaN specially.
     */
    protected boolean areNumbers(Object left, Object right) {
        return left instanceof Double && right instanceof Double;
    }

    protected abstract boolean compareObjects(Object left, Object right);
}
