package pdf;

/**
 * Passes each call to a delegate that can be replaced at any time.
 */
public class ForwardingWriter implements TextWriter2
{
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
	public void writeAttribute(String name, String value)
	{
		delegate.writeAttribute(name, value);
	}

	public TextWriter2 getDelegate()
	{
		return delegate;
	}

	@Override
	public void flush()
	{
		delegate.flush();
	}
}
