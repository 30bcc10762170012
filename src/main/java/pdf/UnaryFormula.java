package pdf;

/**
 * Measures by resolving one operand string through the lookup and applying the function to it.
 */
class UnaryFormula implements Metric {
    private String operand;
    private NumericFunction function;

    public UnaryFormula(String[] formulaParts, NumericFunction function) {
        // Element 0 is the formula name, so at least two parts are required.
        if (formulaParts.length < 2) {
            throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
        }
        this.operand = formulaParts[1];
        this.function = function;
    }

    @Override
    public double measure(ValueLookup lookup) {
        return this.function.apply(NumericValueParser.parseNumber(getOperand(), lookup));
    }

    public String getOperand() {
        return this.operand;
    }
}
