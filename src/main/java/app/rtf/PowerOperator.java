package app.rtf;

/**
 * Both operands are widened to double, so 2 and 10 give 1024.0.
 */
class PowerOperator extends BinaryOperandResolver
{
	@Override
	protected FieldValue apply(FieldValue left, FieldValue right)
	{
		return NumberValue.create(left, right, Math.pow(left.asDouble(), right.asDouble()));
	}

	@Override
	int precedence()
	{
		return 2;
	}
}
