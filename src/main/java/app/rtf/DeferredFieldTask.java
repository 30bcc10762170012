/*
 * Export task whose run simply calls runDeferred on its owner.
 */
package app.rtf;

class DeferredFieldTask
	extends ExportTask
{
	DeferredFieldTask(Field field)
	{
		super(field);
	}

	@Override
	void runTask()
	{
		getOwner().runDeferred();
	}
}
