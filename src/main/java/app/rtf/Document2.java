/*
 * Holds a loaded or blank word-processing document and drives its loading and saving. Each public
 * constructor either loads a template or reads a file or stream through loadFromStream, which may
 * retry with format detection. loadWithFormat hands the bytes to a reader chosen by format code,
 * then runs a post-processing pass. Saving goes through saveToFile and saveToStream, which pair
 * the document with a format-specific saver. Several helpers (layout engine, note properties,
 * variables, section list, style resolver) are built lazily and bound to this instance, so
 * deepClone clears them instead of sharing them.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.DateTime;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.ColorModels;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.FileOpener;
import pdf.FileStream;
import pdf.GroupItem;
import pdf.PathUtil;
import pdf.PdfSystem;
import pdf.CompoundFile;
import pdf.StringUtil;
import pdf.Angles;

public class Document2 extends DocumentBase<Attribute2> implements IndexedStore2 {
    private byte[] embeddedFonts;
    private ByteBuffer2 compObj;
    private ArrayList headers;
    private ArrayList footers;
    private byte[] macros;
    private DirectoryStorage numbering;
    private byte[] customXml;
    private ArrayList customXmlParts = new ArrayList();
    private ArrayList revisions;
    private ArrayList signatures;
    private int currentPage;
    private PageProps layoutCache;
    private DocumentSummaryProperties builtInProperties = new DocumentSummaryProperties();
    private DocxAttributes documentSettings = new DocxAttributes();
    private MarkerList styleSet = new MarkerList();
    private OpcPartList tables = new OpcPartList();
    /**
     * Handed out by nextObjectId, which returns the current value and then increments it, so the
     * first two calls yield 256000000 and 256000001.
     */
    private int nextObjectId = 256000000;
    private String baseUri;
    private FontProperties customProps;
    private TextFormatting runFormats = new TextFormatting();
    /**
     * The format code the content was read with, either given in LoadOptions or detected;
     * loadWithFormat restores it after loading decrypted bytes so it reports the outer code.
     */
    private int compatibilityMode;
    private ShapeLayout2 layoutEngine;
    private HashMap documentVariables;
    private NoteProperties footnoteProperties;
    private NoteProperties endnoteProperties;
    private LazyCache lazyCache;
    private ListLevelDefinition glossaryDocument;
    private ChildNodeList chunkCollection;
    private EventDispatcher eventDispatcher;
    private DocumentRoot shapes = new DocumentRoot();

    /**
     * Loads the bundled template, so a new document starts from the template's content rather than
     * from no nodes.
     */
    public Document2() throws Exception {
        this(true);
    }

    Document2(ByteStream stream) throws Exception {
        this(stream, null);
    }

    /**
     * Calls this(false) first so no template is loaded ahead of the stream's content; a null
     * stream fails before any reading starts.
     */
    Document2(ByteStream stream, LoadOptions options) throws Exception {
        this(false);
        if (stream == null) throw new IllegalArgumentException("stream");
        loadFromStream(stream, options);
    }

    public Document2(String fileName) throws Exception {
        this(fileName, null);
    }

    /**
     * The base URI is taken from the file's parent folder, so relative references resolve against
     * it unless LoadOptions supplies its own; the finally block closes the file even when loading
     * throws.
     */
    public Document2(String fileName, LoadOptions options) throws Exception {
        this(false);
        StringUtil.requireNonEmpty(fileName, "fileName");
        baseUri = PathUtil.getParentPath(fileName);
        FileStream file = FileOpener.open(fileName, 3, 1, 1);
        try {
            loadFromStream(file, options);
        } finally {
            if (file != null) file.close();
        }
    }

    /**
     * True loads the template; false leaves the document without content for a loader to fill.
     */
    Document2(boolean blank) throws Exception {
        if (blank) loadBlankTemplate();
    }

    /**
     * Wraps the document, target stream and file name in a ListBuilder and passes it to the saver
     * created for the format's id. For readable formats, a ContentVisitor2 is initialized on the
     * same builder before saving and finished after it. The stream is null when saveToFile takes
     * its binary branch.
     */
    private ContentType saveToStream(ByteStream stream, String fileName, FileFormat format) throws Exception {
        ListBuilder result = new ListBuilder(this, stream, fileName, format);
        DocumentLoader2 saver = FileFormatFactory.createFormat(format.getFormatId());
        ContentVisitor2 visitor = null;
        if (format.isReadable()) {
            visitor = new ContentVisitor2();
            visitor.initialize(result);
        }
        ContentType saveResult = saver.load(result);
        if (visitor != null) visitor.finish();
        return saveResult;
    }

    /**
     * The format's object must be a TextExtractor2; any other format ends in IllegalStateException
     * rather than a partial export.
     */
    static String exportFragment(Attribute2 node, int format) throws Exception {
        TextExtractor2 extractor = ColorModels.tryCast(FileFormatFactory.createFormat(format), TextExtractor2.class);
        if (extractor == null)
            throw new IllegalStateException("Exporting fragments of a document in this format is not supported.");
        return extractor.extractText(node);
    }

    /**
     * With a nonzero format code the load is tried as given. If it throws, the code in the
     * caller's options is reset to 0 and the stream is rewound to where it started, so the second
     * call detects the format from the same bytes. With code 0 only one attempt is made and its
     * exception propagates.
     */
    private void loadFromStream(ByteStream stream, LoadOptions options) throws Exception {
        if (options == null) options = new LoadOptions();
        if (options.getFormatCode() != 0) {
            long position = stream.getOffset();
            try {
                loadWithFormat(stream, options);
                return;
            } catch (Exception e) {
                // Fall back to detecting the format from the stream content.
                options.setFormatCode(0);
                stream.setOffset(position);
            }
        }
        loadWithFormat(stream, options);
    }

    private void loadWithFormat(ByteStream stream, LoadOptions options) throws Exception {
        try {
            // A stream left at its end, for example one just written to, is rewound so reading
            // starts at the first byte.
            if (stream.getOffset() == stream.getLength()) stream.setOffset(0L);
            if (StringUtil.hasText(options.getBaseUri())) baseUri = options.getBaseUri();
            FormatDetector detector = null;
            // Code 0 means unknown: FormatDetector reads the stream and its load format replaces
            // the 0, and the detector's compound file and encoding are reused below.
            compatibilityMode = options.getFormatCode();
            if (compatibilityMode == 0) {
                detector = new FormatDetector();
                detector.detect(stream);
                compatibilityMode = detector.getResult().getLoadFormat();
            }
            switch (compatibilityMode) {
                case 10:
                case 11:
                case 12:
                    // Reuses the compound file parsed during detection when detection ran;
                    // otherwise the stream is parsed here.
                    CompoundFile docStorage = detector != null ? detector.getCompoundFile() : new CompoundFile(stream);
                    new DocumentLoader(docStorage, options.getPassword(), this).loadAnnotations();
                break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    // Treated as encrypted if a password was supplied or detection reported
                    // encryption; either way the package is expected inside a compound file read
                    // by DataSpaceReader.
                    boolean encrypted = StringUtil.hasText(options.getPassword()) || detector != null && detector.getResult().isEncrypted();
                    if (encrypted) {
                        CompoundFile storage = detector != null ? detector.getCompoundFile() : new CompoundFile(stream);
                        DataSpaceReader reader = new DataSpaceReader(storage);
                        // Only strong-encryption containers are decrypted. The decrypted bytes are
                        // loaded by a recursive call with fresh default options (format 0, so
                        // detection runs on them), which also runs post-processing, hence the
                        // early return. compatibilityMode is saved and restored because the inner
                        // call overwrites it with the inner format's code.
                        if (reader.isStrongEncryptionOnly()) {
                            ByteBuffer2 decrypted = reader.decrypt(options.getPassword());
                            int savedFormat = compatibilityMode;
                            loadWithFormat(decrypted, new LoadOptions());
                            compatibilityMode = savedFormat;
                            return;
                        } else throw new ConversionException("Unknown file format.");
                    } else {
                        new PackagePart(stream, this, options.getWarningCallback()).readPackage();
                    }
                break;
                case 30:
                    new RtfReader2(stream, this).parse();
                break;
                case 31:
                    new DocumentBinaryReader(stream, this, options.getWarningCallback()).readDocument();
                break;
                case 50:
                case 51:
                    // An encoding from the options wins over the detected one, and stays null if
                    // neither exists. Code 50 passes it to the HTML parser; code 51 uses the MIME
                    // parser, which takes no encoding.
                    Encoding encoding = null;
                    if (options.getEncoding() != null) encoding = options.getEncoding();
                    else if (detector != null) encoding = detector.getResult().getEncoding();
                    if (compatibilityMode == 50) new HtmlToRtfParser().convert(stream, encoding, this);
                    else new MimeParser().parse(stream, this);
                break;
                case 60:
                case 61:
                    new ImportContext(stream, this).initDocument();
                break;
                default:
                    throw new ConversionException("Unknown file format.");
            }
            // Runs only after one of the readers above returned normally; every exception,
            // including the ConversionException thrown above, passes through
            // DocumentLoader3.wrapException.
            new DocumentPostProcessor().traverse(this);
        } catch (Exception e) {
            throw DocumentLoader3.wrapException(e);
        }
    }

    @Override
    public PropertyMap getSections() {
        return super.getSections();
    }

    void setDirty(boolean value) {
        // Intentionally does nothing.
    }

    /**
     * True when at least one of macros, headers or footers is present and non-empty; a null field
     * counts as absent.
     */
    boolean hasAnyOptionalParts() {
        return this.hasMacros() || this.hasHeaders() || this.hasFooters();
    }

    boolean hasMacros() {
        return this.macros != null && this.macros.length > 0;
    }

    void setCurrentPage(int value) {
        this.currentPage = value;
    }

    boolean hasHeaders() {
        return this.headers != null && this.headers.size() > 0;
    }

    /**
     * getLayoutEngine calls rebuildLayoutEngine when no engine exists yet, so the first render of
     * a page can trigger it.
     */
    GroupItem renderPage(int pageIndex) throws Exception {
        return new PageRenderer().createPage(getLayoutEngine().nodeAt(pageIndex), this.runFormats);
    }

    boolean hasFooters() {
        return this.footers != null && this.footers.size() > 0;
    }

    byte[] getEmbeddedFonts() {
        return this.embeddedFonts;
    }

    void setEmbeddedFonts(byte[] value) {
        this.embeddedFonts = value;
    }

    ByteBuffer2 getCompObj() {
        return this.compObj;
    }

    void setCompObj(ByteBuffer2 value) {
        this.compObj = value;
    }

    byte[] getMacros() {
        return this.macros;
    }

    void setMacros(byte[] value) {
        this.macros = value;
    }

    ArrayList getHeaders() {
        return this.headers;
    }

    void setHeaders(ArrayList value) {
        this.headers = value;
    }

    ArrayList getFooters() {
        return this.footers;
    }

    void setFooters(ArrayList value) {
        this.footers = value;
    }

    DirectoryStorage getNumbering() {
        return this.numbering;
    }

    void setNumbering(DirectoryStorage value) {
        this.numbering = value;
    }

    byte[] getCustomXml() {
        return this.customXml;
    }

    void setCustomXml(byte[] value) {
        this.customXml = value;
    }

    /** The custom XML data parts (BinaryPart) read from the package, written back in this order. */
    ArrayList getCustomXmlParts() {
        return this.customXmlParts;
    }

    /**
     * The signature parts SignatureReader found when the document was loaded from a signed
     * package; empty for an unsigned one.
     */
    ArrayList getSignatures() {
        // Created on first request, so callers never get null.
        if (this.signatures == null) {
            this.signatures = new ArrayList();
        }
        return this.signatures;
    }

    ArrayList getRevisions() {
        return this.revisions;
    }

    void setRevisions(ArrayList value) {
        this.revisions = value;
    }

    int getCurrentPage() {
        return this.currentPage;
    }

    PageProps getLayoutCache() {
        return this.layoutCache;
    }

    void setLayoutCache(PageProps value) {
        this.layoutCache = value;
    }

    int nextObjectId() {
        return this.nextObjectId++;
    }

    /**
     * The resource is read through loadFromStream with null options, so its format is detected,
     * and it is closed even on failure. Afterwards the author, company and last-saved-by values
     * are cleared, both times are set to DateTime.DEFAULT, the revision number is set to 1, and
     * the bullet style links are finished.
     */
    void loadBlankTemplate() throws Exception {
        ByteStream template = PdfSystem.loadResource("Aspose.Words.Resources.Blank.doc");
        try {
            loadFromStream(template, null);
        } finally {
            if (template != null) template.close();
        }
        this.getBuiltInProperties().setAuthor("");
        this.getBuiltInProperties().setCompany("");
        this.getBuiltInProperties().setCreateTime(DateTime.DEFAULT);
        this.getBuiltInProperties().setLastSavedBy("");
        this.getBuiltInProperties().setLastSavedTime(DateTime.DEFAULT);
        this.getBuiltInProperties().setApplicationName("Aspose.Words for Java 10.4.0.0");
        this.getBuiltInProperties().setRevisionNumber(1);
        this.getBulletStyles().finishLinks();
    }

    /**
     * Type 1 marks the document node; canContain admits only children of type 2.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Lets callers test for a layout without building one, unlike getLayoutEngine.
     */
    boolean hasLayoutEngine() {
        return this.layoutEngine != null;
    }

    ShapeLayout2 getLayoutEngine() throws Exception {
        return this.getOrCreateLayoutEngine(true);
    }

    TextFormatting getRunFormats() {
        return this.runFormats;
    }

    /**
     * Created on demand. rebuildLayoutEngine sets the field back to null, so a rebuild discards
     * any stored variables and the next call starts a new empty map.
     */
    HashMap getDocumentVariables() {
        if (this.documentVariables == null) this.documentVariables = new HashMap();
        return this.documentVariables;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    public void updateFields() throws Exception {
        RtfFinalizer finalizer = new RtfFinalizer();
        finalizer.run((ParentNode) this);
    }

    /**
     * Ensures default styles, then guarantees at least one main story by appending a new
     * SectionNode when no child of kind 2 exists, and prepares that section's layout.
     */
    public void prepareMainStory() {
        this.getBulletStyles().ensureDefaultStyles();
        SectionNode section = this.getFirstMainStory();
        if (section == null) {
            section = new SectionNode(this);
            this.appendChild(section);
        }
        section.ensureLayout();
    }

    String getBaseUri() {
        return this.baseUri;
    }

    void setBaseUri(String value) {
        this.baseUri = value;
    }

    public DocumentSummaryProperties getBuiltInProperties() {
        return this.builtInProperties;
    }

    public CompatSettings getPageSetup() {
        return this.getFillSettings().compatSettings;
    }

    @Override
    public Attribute2 deepClone(boolean includeFields) {
        // Settings objects are copied so edits to the clone's properties leave the source
        // unchanged; the glossary and custom properties are copied only when present.
        Document2 result = (Document2)super.deepClone(includeFields);
        result.builtInProperties = (DocumentSummaryProperties)this.builtInProperties.copy();
        result.documentSettings = (DocxAttributes)this.documentSettings.copy();
        if (this.glossaryDocument != null) result.glossaryDocument = (ListLevelDefinition)this.glossaryDocument.deepClone(true);
        if (this.customProps != null) result.customProps = this.customProps.copy();
        result.styleSet = this.styleSet.copy();
        result.tables = this.tables.copy();
        result.runFormats = this.runFormats.copy();
        // These helpers are constructed with a reference to their owning document (new
        // NoteProperties(this, ...), new ChildNodeList(this), new EventDispatcher(this)), so
        // keeping them would tie the clone to the source. Nulling them makes the clone's getters
        // rebuild them.
        result.chunkCollection = null;
        result.eventDispatcher = null;
        result.layoutEngine = null;
        result.documentVariables = null;
        result.footnoteProperties = null;
        result.endnoteProperties = null;
        // The floating shapes are imported into the clone, as the background shape is.
        result.shapes = new DocumentRoot();
        // copyNode is called on the result, not the source, so each copied shape belongs to the
        // clone.
        for (ShapeObject shape : this.shapes)
            result.shapes.add((ShapeObject)result.copyNode(shape, true));
        return result;
    }

    public void updateLayout() throws Exception {
        this.rebuildLayoutEngine();
    }

    @Override
    int visitBefore(RecordVisitor visitor) throws Exception {
        return visitor.visitLeave(this);
    }

    /**
     * A null base becomes an empty string, so the URI is joined to nothing and canonicalized on
     * its own.
     */
    String resolveUri(String uri) throws IOException {
        String base = this.baseUri != null ? this.baseUri : "";
        return PathUtil.getCanonicalPath2(PathUtil.join(base, uri));
    }

    /**
     * The start must lie between 0 and the page count minus one, and the range must end within the
     * document. With 5 pages, start 3 with count 2 passes (3+2=5), count 3 fails (6>5), and start
     * 5 fails. Reading the page count builds the layout if none exists.
     */
    void checkPageRange(int startPageIndex, int pageCount) throws Exception {
        if (startPageIndex < 0 || startPageIndex > this.getPageCount() - 1)
            throw new IllegalArgumentException("Parameter name: pageIndex");
        if (pageCount < 1 || startPageIndex + pageCount > this.getPageCount())
            throw new IllegalArgumentException("Parameter name: pageCount");
    }

    public ContentType saveWithFormat(String fileName, int formatCode) throws Exception {
        return this.saveToFile(fileName, FileFormat.forCode(formatCode));
    }

    /**
     * A null format is inferred from the file name. Binary formats go to saveToStream with a null
     * stream and skip the file-name check. Other formats need a non-empty name, and the opened
     * file is closed in finally whether or not saving succeeds.
     */
    public ContentType saveToFile(String fileName, FileFormat format) throws Exception {
        if (format == null) format = FileFormat.forName(fileName);
        if (format.isBinary()) return this.saveToStream(null, fileName, format);
        StringUtil.requireNonEmpty(fileName, "fileName");
        FileStream file = FileOpener.open(fileName);
        try {
            return this.saveToStream(file, fileName, format);
        } finally {
            if (file != null) file.close();
        }
    }

    public LazyCache getLazyCache() {
        if (this.lazyCache == null)
            this.lazyCache = new LazyCache();
        return this.lazyCache;
    }

    public SectionNode getFirstMainStory() {
        // Main stories are children of kind 2, matching canContain; index -1 in
        // getLastMainStory picks the last one.
        return (SectionNode)this.nodeAt(2, 0, false);
    }

    /**
     * Built once per document with note type 0; getEndnoteProperties uses type 1, which makes
     * NoteProperties shift every key by 100.
     */
    public NoteProperties getFootnoteProperties() {
        if (this.footnoteProperties == null) this.footnoteProperties = new NoteProperties(this, 0);
        return this.footnoteProperties;
    }

    public NoteProperties getEndnoteProperties() {
        if (this.endnoteProperties == null) this.endnoteProperties = new NoteProperties(this, 1);
        return this.endnoteProperties;
    }

    @Override
    boolean canContain(Attribute2 node) {
        return node.getType() == 2;
    }

    public ListLevelDefinition getGlossaryDocument() {
        return this.glossaryDocument;
    }

    public void setGlossaryDocument(ListLevelDefinition value) {
        this.glossaryDocument = value;
    }

    public SectionNode getLastMainStory() {
        return (SectionNode)this.nodeAt(2, -1, false);
    }

    /**
     * Writes the value to the document-level attributes and then to every SectionNode in the
     * section list, so a NoteProperties setter reaches the document and all its sections; removeAt
     * only touches the document-level attributes.
     */
    @Override
    public void set(int key, Object value) {
        this.getFillSettings().attributes.set(key, value);
        Iterator<SectionNode> iterator = this.getChunkCollection().iterator();
        while (iterator.hasNext()) {
            iterator.next().set(key, value);
        }
    }

    public EventDispatcher getStyleResolver() {
        if (this.eventDispatcher == null) this.eventDispatcher = new EventDispatcher(this);
        return this.eventDispatcher;
    }

    @Override
    int visitAfter(RecordVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    public TextSettings getLayoutStyles() {
        return this.getFillSettings().textSettings;
    }

    public int getCompatibilityMode() {
        return this.compatibilityMode;
    }

    /**
     * The floating shapes kept outside the node tree, in the order they were added.
     */
    DocumentRoot getShapes() {
        return this.shapes;
    }

    public OpcPartList getTables() {
        return this.tables;
    }

    public int getPageCount() throws Exception {
        ShapeLayout2 layout = this.getLayoutEngine();
        return layout.getShapeCount();
    }

    @Override
    FontProperties buildText() {
        return customProps;
    }

    void setCustomProps(FontProperties value) {
        this.customProps = value;
    }

    /**
     * Returns the edit mode of the protection settings held in the fill settings.
     */
    public int getTabCount() {
        return this.getFillSettings().protection.getEditMode();
    }

    /**
     * The form fields of the whole document, in document order.
     */
    FormFieldTable getFieldTable() {
        return new FormFieldTable((ParentNode) this);
    }

    public ChildNodeList getChunkCollection() {
        if (this.chunkCollection == null) this.chunkCollection = new ChildNodeList(this);
        return this.chunkCollection;
    }

    public DocxAttributes getDocumentSettings() {
        return this.documentSettings;
    }

    @Override
    public Object get3(int key) {
        // Ignores the document's state and returns whatever PrintSettings gives for the key;
        // NoteProperties falls back to it when no value comes back from removeAt.
        return PrintSettings.getSettingValue(key);
    }

    public boolean hasNumbering() {
        return this.numbering != null;
    }

    @Override
    public Object removeAt(int key) {
        return this.getFillSettings().attributes.removeAt(key);
    }

    /**
     * The result comes from running PropertyFlagVisitor over the whole node tree.
     */
    public boolean isBlank() throws Exception {
        return new PropertyFlagVisitor().runOn((ParentNode) this);
    }

    /**
     * Derived from the defaultTabStop value in the fill settings, converted by
     * Angles.twentiethsToDouble.
     */
    public double getZoomFactor() {
        return Angles.twentiethsToDouble(getFillSettings().defaultTabStop);
    }

    public ViewOptions2 getRenderOptions() {
        return getFillSettings().viewOptions;
    }

    public MarkerList getStyleSet() {
        return this.styleSet;
    }

    public void refreshLayout() throws Exception {
        GroupStackTracker.install(this);
    }

    /**
     * Always replaces the engine, even when one exists, and drops the document variables.
     * updateLayout calls it directly, while getOrCreateLayoutEngine calls it only when no engine
     * exists.
     */
    public void rebuildLayoutEngine() throws Exception {
        documentVariables = null;
        layoutEngine = ShapeLayout2.create(this, runFormats);
    }

    /**
     * With create false and no engine built yet, returns null.
     */
    ShapeLayout2 getOrCreateLayoutEngine(boolean create) throws Exception {
        if (!this.hasLayoutEngine() && create) {
            this.rebuildLayoutEngine();
        }
        return this.layoutEngine;
    }

}
