/*
 * Export task that, when run, passes the owner's display range to the visitor resolved from the
 * owner, if there is one.
 */
package app.rtf;

class StyleFinalizer extends ExportTask
{
	StyleFinalizer(Field field)
	{
		super(field);
	}

	@Override
	void runTask()
	{
		NodeVisitor visitor = getOwner().resolveResult();
		if (visitor != null)
		{
			visitor.visit(getOwner().getDisplayRange());
		}
	}
}
