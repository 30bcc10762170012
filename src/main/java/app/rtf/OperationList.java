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
}
