/*
 * Sends each of its TextWriter2 calls unchanged to a delegate, so subclasses can override only the
 * calls they alter. setDelegate swaps the target at any time, and later calls go to the new
 * delegate.
 */
package pdf;

public class ForwardingWriter implements TextWriter2
{
	/**
	 * Not checked for null; with no delegate set, each forwarding call throws
	 * NullPointerException.
	 */
	protected TextWriter2 delegate;

	public ForwardingWriter(TextWriter2 delegate)
	{
		this.delegate = delegate;
	}

	public void setDelegate(TextWriter2 delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void writeAttribute(String name, String value) throws ParseException2
	{
		delegate.writeAttribute(name, value);
	}

	public TextWriter2 getDelegate()
	{
		return delegate;
	}

	@Override
	public void flush() throws ParseException2
	{
		delegate.flush();
	}

	@Override
	public void name(String name) throws ParseException2
	{
		delegate.name(name);
	}

	@Override
	public void namespace(String prefix, String uri) throws ParseException2
	{
		delegate.namespace(prefix, uri);
	}

	@Override
	public void cdata(String text) throws ParseException2
	{
		delegate.cdata(text);
	}

	@Override
	public void comment(String text) throws ParseException2
	{
		delegate.comment(text);
	}

	@Override
	public void raw(String text) throws ParseException2
	{
		delegate.raw(text);
	}

	@Override
	public void endElement() throws ParseException2
	{
		delegate.endElement();
	}

	@Override
	public void endDocument() throws ParseException2
	{
		delegate.endDocument();
	}
}
