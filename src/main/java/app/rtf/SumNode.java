/*
 * Adds both operands as doubles and wraps the sum with NumberValue.fromPair.
 */
package app.rtf;

class SumNode extends BinaryOperandResolver
{
	@Override
	protected Expression combineValues(Expression left, Expression right)
	{
		return NumberValue.fromPair(left, right, left.asDouble() + right.asDouble());
	}

	@Override
	int kind()
	{
		return 4;
	}
}
