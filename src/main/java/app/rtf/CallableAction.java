/*
 * Refreshes the layout of the document captured at construction each time the task runs.
 */
package app.rtf;

/**
 Functor using captured document pointer.
*/
class CallableAction implements ThrowingTask
{
	private Document2 document;
	
	CallableAction( Document2 doc)
	{
		document = doc;
	}
	
	@Override
	public void run() throws Exception
	{
		document.refreshLayout();
	}		
}
