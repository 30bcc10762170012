/*
 * Raises the left operand to the power of the right in doubles with Math.pow, and wraps the result
 * with NumberValue.fromPair.
 */
package app.rtf;

class PowerOperator extends BinaryOperandResolver
{
	@Override
	protected Expression combineValues(Expression left, Expression right)
	{
		return NumberValue.fromPair(left, right, Math.pow(left.asDouble(), right.asDouble()));
	}

	@Override
	int kind()
	{
		return 2;
	}
}
