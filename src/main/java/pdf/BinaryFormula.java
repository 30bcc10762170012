/*
 * Evaluates a two-operand formula. The constructor keeps parts 1 and 2 of a split formula, and
 * measure parses each of them against the lookup and combines the two numbers with the operator.
 */
package pdf;

class BinaryFormula implements Metric {
  private String leftOperand;
  private String rightOperand;
  private DoubleOperator operator;

  public BinaryFormula(String[] formulaParts, DoubleOperator operator) {
    // Part 0 is never read, so three parts is the minimum and any extra parts are ignored.
    if (formulaParts.length < 3) {
      throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
    }
    this.leftOperand = formulaParts[1];
    this.rightOperand = formulaParts[2];
    this.operator = operator;
  }

  @Override
  public double measure(ValueLookup lookup) {
    double leftValue = NumericValueParser.parseNumber(getLeftOperand(), lookup);
    double rightValue = NumericValueParser.parseNumber(getRightOperand(), lookup);
    return this.operator.apply(leftValue, rightValue);
  }

  public String getLeftOperand() {
    return this.leftOperand;
  }

  public String getRightOperand() {
    return this.rightOperand;
  }
}
