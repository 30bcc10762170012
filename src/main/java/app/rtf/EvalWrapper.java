package app.rtf;

/**
 * Holds one fixed Expression. getProperties always returns null.
 */
class EvalWrapper implements StyleHolder2
{
	private Expression value;

	EvalWrapper(Expression style)
	{
		value = style;
	}

	@Override
	public Expression getStyle()
	{
		return value;
	}

	@Override
	public PositionRange getProperties()
	{
		return null;
	}
}
