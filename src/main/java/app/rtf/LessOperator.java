/*
 * Binary operator that yields true when the left value, read as a double, is below the right.
 */
package app.rtf;

class LessOperator extends BinaryOperandResolver
{
	@Override
	protected Expression combineValues(Expression left, Expression right)
	{
		return new BooleanValue( left.asDouble() < right.asDouble() );
	}

	@Override
	int kind()
	{
		return 6;
	}
}
