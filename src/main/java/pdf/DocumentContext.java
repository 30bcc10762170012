/*
 * Shared per-document context: it hands out sequential object ids, keeps the writer options and
 * one GraphicsStateWriter, and forwards every other lookup to the DocumentOwner on each call
 * rather than caching the result.
 */
package pdf;

public class DocumentContext
{
	private DocumentOwner owner;
	private PdfWriterOptions settings;
	private GraphicsStateWriter helper;
	private int idCounter;

	public DocumentContext(DocumentOwner owner, PdfWriterOptions settings)
	{
		this.owner = owner;
		// The helper is built before settings is assigned, so its constructor must not read
		// settings through this context.
		this.helper = new GraphicsStateWriter(this);
		this.settings = settings;
	}

	int nextId()
	{
		// Ids start at 1 on the first call and rise by one each call.
		idCounter++;
		return idCounter;
	}

	PdfWriterOptions getSettings()
	{
		return settings;
	}

	ResourceDictionary getLayout()
	{
		return owner.getResourceDictionary();
	}

	EventDispatcher getDictionaries()
	{
		return owner.getEventDispatcher();
	}

	DocumentInfo getDescriptors()
	{
		return owner.getDocumentInfo();
	}

	EncryptionDictionary getTokens()
	{
		return owner.getEncryptionDictionary();
	}

	GraphicsStateWriter getHelper()
	{
		return helper;
	}

	boolean isEnabled()
	{
		return settings.isPdfa();
	}

	PagesNode getFlags()
	{
		return owner.getPagesNode();
	}

	Outlines getBuffers()
	{
		return owner.getOutlines();
	}

	FormResources getStreams()
	{
		return owner.getFormResources();
	}
}
