package app.rtf;

class OperationList extends Plcf
{
	OperationList()
	{
		super(0);
	}

	/**
	 * Any entry that is not PrefixedBytes throws ClassCastException here.
	 */
	PrefixedBytes getOperation(int index)
	{
		return (PrefixedBytes) super.getObject(index);
	}

	/**
	 * Adds the operation for the span start..end; the first span also supplies the opening position.
	 */
	void insertOperation(int start, int end, PrefixedBytes operation)
	{
		if (getPositionCount() == 0)
			addPosition(start);
		addEntry(end, operation);
	}
}
