package app.rtf;

/**
 * Base for one-argument formula functions. evaluate pops the argument, returns boolean values
 * unchanged, and hands every other value to transform.
 */
abstract class ElementFilter extends ElementBase implements FormulaEvaluator
{
  protected abstract Expression transform(Expression paramExpression);

  @Override
  public Expression evaluate(NodeStack stack)
  {
    Expression value = stack.pop();
    if (value.isBoolean()) {
      return value;
    }
    return transform(value);
  }
}
