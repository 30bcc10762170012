package app.rtf;

/**
 * The binary minus of a formula: the first operand less the second.
 */
class SubtractOperator extends BinaryOperandResolver
{
  @Override
  protected Expression combineValues(Expression first, Expression second)
  {
    double left = first.asDouble();
    double right = second.asDouble();

    double delta = left - right;
    return NumberValue.fromPair(first, second, delta);
  }

  @Override
  int kind()
  {
    return 4;
  }
}
