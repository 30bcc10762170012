/*
 * Produces a field's result range. A pending result wins first, then the inner range for fields
 * whose type classifies as 0; otherwise the field is laid out in a new child evaluation frame and
 * that layout's stream is returned.
 */
package app.rtf;

/**
 * Resolves the result range of a field.
 */
class ShapeResolver implements Fetchable
{
	private Field field;
	private EvalFrame frame;
	
	ShapeResolver(Field field, EvalFrame frame)
	{
		this.field = field;
		this.frame = frame;
	}

	/**
	 Resolve the field's content
	*/
	@Override
	public PositionRange fetch() throws Exception
	{
		PositionRange range = field.getPendingResult();
		if (range != null)
			return range;

		if (FieldCodeTypes.classify(field.getFieldType()) == 0)
			return field.getInnerRange();

		EvalFrame child = EvalFrame.createChild(field, frame, 0);
		StreamHolder loader = child.getRunner().layout(field, child);

		// When the layout names a target, canProcessAt is called on the child runner with the root
		// frame's node and the target's value before the stream is returned.
		if (loader.getTarget() != null)
		{
			EvalFrame parent = frame.getRoot();
			child.getRunner().canProcessAt(parent.getNode(), loader.getTarget().getValue());
		}

		return loader.getStream();
	}

	/**
	 Always returns true.
	*/
	@Override
	public boolean hasNext()
	{
		return true;
	}	
}
