package app.rtf;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Field formulas ("= 2+3*4") and field instructions with switches, as a formula field and a
 * hyperlink field read their code.
 */
public class RtfFieldsTest {
    private static Locale saved;

    @BeforeClass
    public static void useUsLocale() {
        // Number pictures and the list separator follow the default locale.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static Expression eval(String formula) throws Exception {
        // A formula field hands its code to the parser the same way, with itself as the owner;
        // formulas of numbers and functions only need no owner.
        return FormulaParser2.parseText(null, formula);
    }

    private static double num(String formula) throws Exception {
        Expression e = eval(formula);
        assertEquals(formula, 2, e.kind());
        return e.asDouble();
    }

    @Test
    public void formulaIsEvaluatedToItsResultText() throws Exception {
        Expression result = eval("=2+3*4");
        assertEquals(14.0, result.asDouble(), 0.0);
        assertEquals("14", result.asText());
    }

    @Test
    public void operatorsFollowPrecedenceAndReportErrors() throws Exception {
        assertEquals(5.0, num("=8-2-1"), 0.0);
        assertEquals(20.0, num("=(2+3)*4"), 0.0);
        assertEquals(-6.0, num("=2*-3"), 0.0);
        assertEquals(64.0, num("=2^3^2"), 0.0);
        assertEquals(0.5, num("=50%"), 0.0);
        assertEquals(2.5, num("=10/4"), 0.0);
        // Errors come back as text tokens, never as exceptions.
        assertEquals("!Zero Divide", eval("=10/0").asText());
        assertEquals("!Syntax Error", eval("=2+").asText());
    }

    @Test
    public void functionsAndComparisons() throws Exception {
        assertEquals(6.0, num("=SUM(1,2,3)"), 0.0);
        assertEquals(3.0, num("=sum(1,2)"), 0.0);
        assertEquals(6.0, num("=ABS(2-5)*2"), 0.0);
        assertEquals(5.0, num("=MAX(1,SUM(2,3),4)"), 0.0);
        assertEquals(3.0, num("=AVERAGE(2,4)"), 0.0);
        assertEquals(1.0, num("=MOD(7,3)"), 0.0);
        assertEquals(2.57, num("=ROUND(2.567,2)"), 1e-9);
        assertEquals(20.0, num("=IF(2>3,10,20)"), 0.0);
        assertTrue(eval("=2+3*4>13").asBoolean());
        assertTrue(eval("=2<=2").asBoolean());
        assertFalse(eval("=2>=3").asBoolean());
        assertFalse(eval("=1<>1").asBoolean());
        assertFalse(eval("=AND(1,0)").asBoolean());
        assertTrue(eval("=OR(1,0)").asBoolean());
    }

    @Test
    public void instructionSwitchesTakeQuotedArguments() throws Exception {
        ExpressionParser date = new ExpressionParser("DATE \\@ \"d MMMM yyyy\" \\* MERGEFORMAT");
        assertEquals("d MMMM yyyy", date.getLabelText("\\@"));
        assertEquals("MERGEFORMAT", date.getLabelText("\\*"));
        assertEquals(-1, date.getIntValue("\\#"));

        // The formula's own text is the first item; its \# picture formats the result.
        ExpressionParser formula = new ExpressionParser("= 2+3 \\# \"0.00\"");
        assertEquals("2+3", formula.getItemText(0));
        assertEquals("5.00", eval(formula.getItemText(0)).applyString(formula.getLabelText("\\#")));

        // The field's own switch table: \l and \o take an argument.
        HyperlinkField link = HyperlinkField.parse("HYPERLINK \"http://a.org/x y\" \\l \"top\" \\o \"Go there\"");
        assertEquals("http://a.org/x y", link.getTarget());
        assertEquals("top", link.getBookmark());
        assertEquals("Go there", link.getTooltip());
    }

    @Test
    public void formulaFieldReadsEveryCharacterOfItsCode() throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        Field field = writer.addField("= 2", "7");
        writer.flushParagraph();
        // The code goes on in a second run, as a code with mixed formatting is read.
        Attribute2 code = field.getStart().getNextSibling();
        code.getParentNode().insertAfter(new TextNode(doc, "+3", new FormatProperties()), code);
        assertEquals("2+3", new ExpressionParser(field).getItemText(0));
        field.updateNow();
        assertEquals("5", field.getResultText());
    }

    /** A field handler that may swap the field for another one and answers with a fixed action. */
    private static ItemHandler handler(Field swapTo, int action, ArrayList<Field> seen) {
        return new ItemHandler() {
            public void setLevel(int level) {}
            public int indexOf(NodeHolder holder) {
                seen.add(holder.getNode());
                if (swapTo != null) holder.setNode(swapTo);
                return action;
            }
            public void visit(NodeHolder holder) {}
        };
    }

    @Test
    public void laterFieldHandlerSeesTheFieldAnEarlierOneSwappedIn() throws Exception {
        Document2 doc = new Document2();
        PackageWriter writer = new PackageWriter(doc);
        Field page = writer.addField("PAGE", "1");
        Field date = writer.addField("DATE", "today");
        writer.flushParagraph();
        ArrayList<Field> seen = new ArrayList<>();
        LayoutPipeline pipeline = new LayoutPipeline();
        pipeline.addHandler(handler(date, 0, seen));
        pipeline.addHandler(handler(null, 2, seen));
        pipeline.process(page);
        assertSame(page, seen.get(0));
        assertSame(date, seen.get(1));
    }
}
