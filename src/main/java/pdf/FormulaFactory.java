/*
 * Turns a formula string into a Metric. The text is split on spaces, blank pieces are dropped, and
 * the first remaining token names the function. The token's position in a name table picks the
 * operator or function object and whether it is wrapped as a unary, binary or ternary formula. The
 * wrapper receives the whole token array, including the name.
 */
package pdf;

class FormulaFactory implements FormulaParserFactory {
    /**
     * The case numbers in lookup follow this array's order, so inserting or reordering a name
     * shifts every later case; for example "max" is index 8 and "val" is index 16.
     */
    private static final StringIndexMap FUNCTION_TABLE = new StringIndexMap(new String[] {
                "*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min",
                "mod", "pin", "sat2", "sin", "sqrt", "tan", "val"
            });

    /**
     * Counts first and fills second so the result array has exactly the right size; for example
     * {"max", "", "a"} gives {"max", "a"}.
     */
    private static String[] nonBlank(String[] args) {
        int nonNull = 0;
        for (String arg : args) {
            if (StringUtil.isNotBlank(arg))
                nonNull++;
        }
        String[] result = new String[nonNull];
        int ai = 0;
        for (String arg : args) {
            if (StringUtil.isNotBlank(arg))
                result[ai++] = arg;
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException when the formula has no non-blank token, for example a
     * string of spaces only.
     */
    private static String[] splitFormula(String formula) {
        String[] sargs = nonBlank(MessageFormatter.split(formula, ' '));
        if (sargs.length == 0)
            throw new IllegalArgumentException(MessageFormatter.format("Bad formula '{0}'.", new Object[] { formula }) + "\r\nParameter name: formula");
        return sargs;
    }

    @Override
    public Metric lookup(String formula) {
        String[] sargs = splitFormula(formula);
        String name = sargs[0];
        Metric result;
        // Any index outside 0 to 16 reaches the default case, which throws
        // IllegalArgumentException naming the token.
        switch (FUNCTION_TABLE.indexOf(name)) {
            case 0:
                // The wrapper's arity is chosen per name: for example cos and tan use
                // BinaryFormula, while abs, sqrt and val use UnaryFormula.
                result = new TernaryFormula(sargs, new MultiplyDivideOperator());
                break;
            case 1:
                result = new TernaryFormula(sargs, new AddSubtractOperator());
                break;
            case 2:
                result = new TernaryFormula(sargs, new AddDivideOperator());
                break;
            case 3:
                result = new TernaryFormula(sargs, new ConditionalFunction());
                break;
            case 4:
                result = new UnaryFormula(sargs, new AbsFunction());
                break;
            case 5:
                result = new BinaryFormula(sargs, new Atan2Function());
                break;
            case 6:
                result = new TernaryFormula(sargs, new Cat2Function());
                break;
            case 7:
                result = new BinaryFormula(sargs, new CosFunction());
                break;
            case 8:
                result = new BinaryFormula(sargs, new MaxOperator());
                break;
            case 9:
                result = new BinaryFormula(sargs, new MinOperator());
                break;
            case 10:
                result = new TernaryFormula(sargs, new ModulusFunction());
                break;
            case 11:
                result = new TernaryFormula(sargs, new ClampFunction());
                break;
            case 12:
                result = new TernaryFormula(sargs, new Sat2Function());
                break;
            case 13:
                result = new BinaryFormula(sargs, new ScaledSine());
                break;
            case 14:
                result = new UnaryFormula(sargs, new SqrtFunction());
                break;
            case 15:
                result = new BinaryFormula(sargs, new TanFunction());
                break;
            case 16:
                result = new UnaryFormula(sargs, new IdentityFunction());
                break;
            default:
                throw new IllegalArgumentException(MessageFormatter.format("Unknown formula type '{0}'.", new Object[] { name }) + "\r\nParameter name: formula");
        }
        return result;
    }
}
