package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class XPathExpressionTest {

    /** A navigator for plain values: every node test is false, every string getter null. */
    private static Navigator2 valuesOnly() {
        return (Navigator2) Proxy.newProxyInstance(Navigator2.class.getClassLoader(), new Class[] { Navigator2.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    private static CallContext context() {
        return new CallContext(new ExecContext(valuesOnly()));
    }

    private static XPathExpression number(double value) {
        return new DefaultNumberExpr(value);
    }

    private static XPathExpression constant(Object value) {
        return new DefaultNumberExpr(0.0) {
            @Override
            public Object evaluate(CallContext cxt) {
                return value;
            }
        };
    }

    @Test
    public void stringAndNumberConversions() throws Exception {
        Navigator2 nav = valuesOnly();
        assertEquals("3", StringFunction.stringValue(3.0, nav));
        assertEquals("1234.5", StringFunction.stringValue(1234.5, nav));
        assertEquals("0", StringFunction.stringValue(-0.0, nav));
        assertEquals("NaN", StringFunction.stringValue(Double.NaN, nav));
        assertEquals("true", StringFunction.stringValue(Boolean.TRUE, nav));
        assertEquals("", StringFunction.stringValue(Collections.EMPTY_LIST, nav));
        assertEquals("a", StringFunction.stringValue(Arrays.asList("a", "b"), nav));

        assertEquals(1000.0, NumberFunction.toDouble("1e3", nav), 0);
        assertTrue(NumberFunction.isNaN(NumberFunction.toDouble("x", nav)));
        assertEquals(1.0, NumberFunction.toDouble(Boolean.TRUE, nav), 0);
        assertEquals(2.0, StringLengthFunction.stringLength("a\uD83D\uDE00", nav), 0);
    }

    @Test
    public void arithmeticAndComparisons() throws Exception {
        CallContext c = context();
        assertEquals(3.0, (Double) new AddOperator(number(1), number(2)).evaluate(c), 0);
        assertEquals(-2.0, (Double) new ModOperator(number(-5), number(3)).evaluate(c), 0);
        assertEquals(Boolean.TRUE, new LessThanOperator(number(1), number(2)).evaluate(c));
        // NaN on either side makes every relation false.
        assertEquals(Boolean.FALSE, new LessThanOrEqualOperator(number(Double.NaN), number(1)).evaluate(c));
        assertEquals(Boolean.TRUE, new NotEqualsExpr(number(Double.NaN), number(Double.NaN)).evaluate(c));
        assertEquals(Boolean.FALSE, new NotEqualsExpr(number(2), number(2)).evaluate(c));
        // A node set differs from a value when any of its nodes does.
        assertEquals(Boolean.TRUE, new NotEqualsExpr(constant(Arrays.asList("a", "b")), constant("a")).evaluate(c));
        assertEquals(Boolean.FALSE, new NotEqualsExpr(constant(Arrays.asList("a")), constant("a")).evaluate(c));
    }

    @Test
    public void andStopsAtTheFirstFalseOperand() throws Exception {
        XPathExpression failing = new DefaultNumberExpr(0.0) {
            @Override
            public Object evaluate(CallContext cxt) {
                throw new AssertionError("right side evaluated");
            }
        };
        assertEquals(Boolean.FALSE, new AndExpr(number(0), failing).evaluate(context()));
        assertEquals(Boolean.TRUE, new AndExpr(number(1), number(2)).evaluate(context()));
    }

    @Test
    public void xpathResultIsAlwaysAList() throws Exception {
        List result = new DefaultXPath(number(4)).evaluate(context());
        assertEquals(Collections.singletonList(4.0), result);
        assertFalse(result.isEmpty());
    }
}
