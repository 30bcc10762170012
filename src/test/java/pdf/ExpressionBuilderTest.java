package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.BiFunction;

import org.junit.Test;

public class ExpressionBuilderTest {

    private static CallContext context() {
        return context((name, node) -> null);
    }

    /** A call of the named function with no arguments, which applies it to the context node. */
    private static XPath callWithoutArguments(String function) throws Exception {
        ExpressionBuilder b = new ExpressionBuilder();
        b.resetFinished();
        b.stringPair(null, function);
        b.endStrings();
        b.endGroup();
        return b.finish();
    }

    /** A navigator that gives answers(method name, first argument); where that is null, false or null. */
    private static CallContext context(BiFunction<String, Object, Object> answers) {
        Navigator2 nav = (Navigator2) Proxy.newProxyInstance(Navigator2.class.getClassLoader(),
                new Class[] { Navigator2.class }, (proxy, method, args) -> {
                    Object answer = answers.apply(method.getName(), args == null ? null : args[0]);
                    return answer == null && method.getReturnType() == boolean.class ? Boolean.FALSE : answer;
                });
        return new CallContext(new ExecContext(nav));
    }

    @Test
    public void parseEventsBuildAnExpressionThatEvaluates() throws Exception {
        ExpressionBuilder b = new ExpressionBuilder();
        // -(1 + 2) < 4 or 0; a "more" of false or an operator 0 leaves the operands as they are.
        b.resetFinished();
        b.number(1);
        b.number(2);
        b.arithmetic(DefaultExpressionFactory.ADD);
        b.subscript(DefaultExpressionFactory.NEGATIVE);
        b.number(4);
        b.relation(DefaultExpressionFactory.LESS_THAN);
        b.equality(false);
        b.binary(0);
        b.number(0);
        b.comparison(true);
        b.endGroup();
        XPath xpath = b.finish();
        assertEquals(Collections.singletonList(Boolean.TRUE), xpath.evaluate(context()));

        // concat("a", "b"): the call takes the operands pushed after it, in order.
        b.resetFinished();
        b.stringPair(null, "concat");
        b.string("a");
        b.string("b");
        b.endStrings();
        b.endGroup();
        assertEquals(Collections.singletonList("ab"), b.finish().evaluate(context()));
    }

    @Test
    public void localNameOfAnAttributeOrProcessingInstructionIsItsName() throws Exception {
        CallContext context = context((name, node) -> {
            switch (name) {
                case "isAttribute":
                    return "@width".equals(node);
                case "getLocalName":
                    return "width";
                case "isProcessingInstruction":
                    return "<?page?>".equals(node);
                case "getProcessingInstructionTarget":
                    return "page";
                default:
                    return null;
            }
        });
        context.setNodeSet(Collections.singletonList("@width"));
        // local-name() with no argument names the context node.
        XPath xpath = callWithoutArguments("local-name");
        assertEquals(Collections.singletonList("width"), xpath.evaluate(context));
        // A processing instruction's local name is its target.
        context.setNodeSet(Collections.singletonList("<?page?>"));
        assertEquals(Collections.singletonList("page"), xpath.evaluate(context));
    }

    @Test
    public void namespaceUriOfANodeIsItsNamespace() throws Exception {
        CallContext context = context((name, node) -> {
            switch (name) {
                case "isAttribute":
                    return "@w:val".equals(node);
                case "isElement":
                    return "w:p".equals(node);
                case "getAttributeNamespaceUri":
                case "getElementNamespaceUri":
                    return "urn:w";
                case "getTextValue":
                    return "on";
                default:
                    return null;
            }
        });
        XPath xpath = callWithoutArguments("namespace-uri");
        context.setNodeSet(Collections.singletonList("@w:val"));
        assertEquals(Collections.singletonList("urn:w"), xpath.evaluate(context));
        context.setNodeSet(Collections.singletonList("w:p"));
        assertEquals(Collections.singletonList("urn:w"), xpath.evaluate(context));
    }

    @Test
    public void stepsTakeTheirPredicatesAndPathsTheirSteps() throws Exception {
        ExpressionBuilder b = new ExpressionBuilder();
        // child::text()[2]
        b.resetFinished();
        b.beginGroup();
        b.empty();
        b.literal(1);
        b.beginDefault();
        b.number(2);
        b.negate();
        b.endStep();
        b.endSequence();
        b.endPath();
        b.endGroup();
        DefaultXPath xpath = (DefaultXPath) b.finish();
        // Finishing simplifies: a path expression with no filter is its location path.
        assertEquals("child::text()[2.0]", xpath.getExpression().asString());

        // An operator the package has no expression for is refused.
        b.resetFinished();
        b.number(1);
        b.number(1);
        try {
            b.binary(DefaultExpressionFactory.EQUALS);
            fail();
        } catch (VersionException expected) {
        }
    }
}
