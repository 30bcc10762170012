package app.rtf;

/**
 * Holds one fixed FieldValue. getProperties always returns null.
 */
class EvalWrapper implements StyleHolder2
{
	private FieldValue value;

	EvalWrapper(FieldValue style)
	{
		value = style;
	}

	@Override
	public FieldValue getStyle()
	{
		return value;
	}

	@Override
	public StepContext getProperties()
	{
		return null;
	}
}
