package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Writes a PDF document: pages are begun and drawn on one after the other, and finish writes the
 * header, every object, the cross-reference table and the trailer. The document's shared parts
 * (catalog and page tree with the shared resources, outline, form fields, link annotations) are
 * what its objects see through their DocumentContext.
 */
public class DocumentWriter implements DocumentOwner
{
    private final PdfXrefTable output;
    private final PdfWriterOptions settings;
    private final DocumentContext context;
    private final EventDispatcher links = new EventDispatcher();
    private final DocumentInfo documentInfo = new DocumentInfo();
    private final Catalog catalog;
    private final InfoDictionaryWriter info;
    // The file identifier, which the encryption key is computed from, and the encryption
    // dictionary, null when the settings ask for no encryption.
    private final byte[] fileId = MD5.hash(String.valueOf(System.nanoTime()).getBytes());
    private final EncryptionDictionary encryption;
    private final ArrayList pages = new ArrayList();
    private PdfWriter currentPage;

    public DocumentWriter(ByteStream buffer, PdfWriterOptions settings)
    {
        settings.validate();
        this.settings = settings;
        this.output = new PdfXrefTable(buffer);
        this.context = new DocumentContext(this, settings);
        this.catalog = new Catalog(context);
        this.info = new InfoDictionaryWriter(context);
        this.encryption = settings.hasEncryption() ? new EncryptionDictionary(context, fileId) : null;
    }

    public PdfWriterOptions getSettings()
    {
        return settings;
    }

    /**
     * Starts a page of the given size; what is drawn until endPage goes on it.
     */
    public void beginPage(Dimension size)
    {
        currentPage = new PdfWriter(context, size.getWidth(), size.getHeight());
        ListUtils.append(pages, currentPage);
    }

    public void endPage()
    {
        currentPage = null;
    }

    /**
     * The page being drawn on.
     */
    public PdfWriter getContentWriter()
    {
        return currentPage;
    }

    /**
     * The form fields, which are placed on the page being drawn on.
     */
    public FormResources getResourceWriter()
    {
        return catalog.getAcroForm();
    }

    @Override
    public DocumentInfo getDocumentInfo()
    {
        return documentInfo;
    }

    @Override
    public EncryptionDictionary getEncryptionDictionary()
    {
        return encryption;
    }

    @Override
    public EventDispatcher getEventDispatcher()
    {
        return links;
    }

    @Override
    public FormResources getFormResources()
    {
        return catalog.getAcroForm();
    }

    @Override
    public Outlines getOutlines()
    {
        return catalog.getOutlines();
    }

    @Override
    public PagesNode getPagesNode()
    {
        return catalog.getPageTree();
    }

    @Override
    public ResourceDictionary getResourceDictionary()
    {
        return catalog.getPageTree().getResources();
    }

    /**
     * The header, the catalog with everything it refers to, the pages, the document information,
     * the link annotations, then the cross-reference table and the trailer.
     */
    public void finish() throws IOException, ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException
    {
        output.writeLine(settings.isPdfa() ? "%PDF-1.4" : "%PDF-1.5");
        // A comment of bytes above 127 marks the file as binary.
        output.writeLine("%\u00e2\u00e3\u00cf\u00d3");
        catalog.write(output);
        for (int i = 0; i < pages.size(); i++)
        {
            ((PdfWriter) pages.get(i)).write(output);
        }
        info.write(output);
        links.notifyListeners(output);
        if (encryption != null)
        {
            encryption.write(output);
        }
        int xref = output.writeXrefTable();
        output.writeLine("trailer");
        output.beginDict();
        output.writeNamedInt("/Size", output.getObjectCount());
        output.writeKeyValue("/Root", catalog.getReference());
        output.writeKeyValue("/Info", info.getReference());
        if (encryption != null)
        {
            output.writeKeyValue("/Encrypt", encryption.getReference());
            output.writeFormattedPair("/ID [<{0}><{1}>]", StringUtil.toHex(fileId), StringUtil.toHex(fileId));
        }
        output.endDict();
        output.writeNewline();
        output.writeLine("startxref");
        output.writeLine(ValueFormats.formatIntCompact(xref));
        output.writeLine("%%EOF");
        output.flush();
    }
}
