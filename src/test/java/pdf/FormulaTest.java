package pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormulaTest {

    private static final ValueLookup GUIDES = name -> "w".equals(name) ? 10 : 0;

    private static double measure(String formula) {
        return new FormulaFactory().lookup(formula).measure(GUIDES);
    }

    @Test
    public void formulasByName() {
        // Numbers are taken as they are, other names come from the lookup.
        assertEquals(5.0, measure("*/ w 2 4"), 1e-9);
        assertEquals(6.0, measure("+/ w 2 2"), 1e-9);
        assertEquals(11.0, measure("+- w 3 2"), 1e-9);
        assertEquals(10.0, measure("max w 3"), 1e-9);
        assertEquals(3.0, measure("min w 3"), 1e-9);
        assertEquals(3.0, measure("?: -1 w 3"), 1e-9);
        assertEquals(5.0, measure("pin 2 w 5"), 1e-9);
        assertEquals(5.0, measure("mod 3 4 0"), 1e-9);
        assertEquals(8.0, measure("sat2 w 3 4"), 1e-9);
        assertEquals(4.0, measure("sqrt  16"), 1e-9);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownFormulaIsRejected() {
        new FormulaFactory().lookup("cube 2");
    }

    @Test(expected = IllegalArgumentException.class)
    public void tooFewPartsAreRejected() {
        new TernaryFormula(new String[] { "*/", "1", "2" }, new MultiplyDivideOperator());
    }
}
