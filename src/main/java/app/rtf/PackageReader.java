package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads an Open XML package starting from its main part. Relationship ids always resolve against
 * the part being read now, and readers for nested parts are kept on a stack.
 */
abstract class PackageReader extends AbstractDocumentBuilder {
    protected PackageReader(pdf.OpcPackage opcPackage, pdf.PackagePart mainPart, DocumentBase document,
            Visitor loadOptions) {
        super(document, loadOptions);
        this.opcPackage = opcPackage;
        this.mainPart = mainPart;
        currentReader = new RelationshipReader(this.mainPart);
    }

    private pdf.PackagePart findTargetPart(String relationshipId) {
        String target = resolveTarget(relationshipId);
        // A blank target gives null without a package lookup.
        return pdf.StringUtil.hasText(target) ? opcPackage.getPart(target) : null;
    }

    pdf.PackagePart findRelatedPart(pdf.PackagePart source, String relationshipType) {
        // The first relationship of that type wins; its target is resolved against the source.
        for (java.util.Iterator it = source.getRelationships().iterator(); it.hasNext(); ) {
            pdf.Relationship relationship = (pdf.Relationship) it.next();
            if (relationshipType.equals(relationship.getType()) && !relationship.isExternal())
                return opcPackage.getPart(source.resolveTarget(relationship));
        }
        return null;
    }

    ListLevel findLevel(int listId, int level) {
        return levelLookup.find(listId, level);
    }

    IndexedItem getItem(int id) {
        return items.get(id);
    }

    /**
     * Must be balanced by popReader, which restores the reader saved here.
     */
    RelationshipReader pushReader(RelationshipReader reader) {
        readerStack.push(this.currentReader);
        this.currentReader = reader;
        return this.currentReader;
    }

    public String resolveTarget(String relationshipId) {
        // After openPart or pushReader, ids refer to the newly opened part's relationships.
        return currentReader.getRelationship().getTargetUri(relationshipId);
    }

    public void readDrawing(DrawingData drawing) throws IOException, ParserConfigurationException, SAXException {
        DrawingShape shape = new ShapeBuilder().build(this);
        if (shape != null) {
            shape.setDrawing(drawing);
            appendNode(shape);
        }
    }

    protected void readBody(DocumentBase document) throws IOException, ParserConfigurationException, SAXException {
        changeCurrent(new SectionNode(document));
        changeCurrent(new TextRunNode(document));
        String elementName = getReader().getLocalName();
        while (getReader().findElement(elementName)) {
            if ("sectPr".equals(getReader().getLocalName())) {
                // The cast assumes the TextRunNode pushed above is still the current node.
                SectionPropertiesReader.read(this, ((TextRunNode) getCurrentNode()).getTextStyle());
            } else if (BodyElementParser.parseElement(this)) {
                // Close the current section and body and start new ones.
                endNodeOfType(3);
                endNodeOfType(2);
                changeCurrent(new SectionNode(document));
                changeCurrent(new TextRunNode(document));
            }
        }
        // Closes the last section. This includes a pair opened by a final break with nothing after
        // it.
        endNodeOfType(3);
        endNodeOfType(2);
    }

    void addItem(IndexedItem item) {
        items.put(item.getId(), item);
    }

    public void readContainer(BaseContainer container) throws IOException, ParserConfigurationException, SAXException {
        BodyElementParser.parseWithProps(this, container);
    }

    public RtfReader getReader() {
        return currentReader;
    }

    public boolean isExternalTarget(String relationshipId) {
        return currentReader.getRelationship().getRelationships().getById(relationshipId).isExternal();
    }

    public void complete() {
    }

    public byte[] readImageBytes(String relationshipId) throws IOException {
        // A missing part gives an empty array rather than null. Content of type image/x-pcz is
        // decompressed before conversion.
        pdf.PackagePart part = findTargetPart(relationshipId);
        byte[] bytes;
        if (part == null) {
            bytes = pdf.StringUtil.emptyBytes();
        } else {
            byte[] data = pdf.StringUtil.readAll(part.getStream());
            bytes = "image/x-pcz".equals(part.getContentType()) ? ImageCompression.decompressPcz(data) : data;
        }
        return convertImage(bytes);
    }

    public ImageSource readImage(String relationshipId) {
        // Vector data is checked first. Anything else is passed on as raster data together with
        // its content type.
        pdf.PackagePart part = findTargetPart(relationshipId);
        if (part == null) {
            return null;
        } else if (common.VectorImageReader.canRead(part.getStream())) {
            common.VectorImageReader imageReader = new common.VectorImageReader(part.getStream());
            return new VectorImageSource(imageReader.readImage());
        } else {
            return new RasterImageSource(part.getStream(), part.getContentType());
        }
    }

    boolean isBinaryFormat() {
        // This reader answers only isOpenXml; the other format queries always throw.
        throw new IllegalStateException("Not expected to call this.");
    }

    boolean isRtfFormat() {
        throw new IllegalStateException("Not expected to call this.");
    }

    RelationshipReader popReader() {
        currentReader = readerStack.pop();
        return currentReader;
    }

    RelationshipReader openPart(String relationshipId) {
        pdf.PackagePart part = findPart(resolveTarget(relationshipId));
        // No such part: the callers then read nothing and do not call popReader.
        if (part == null) return null;
        readerStack.push(currentReader);
        currentReader = new RelationshipReader(part);
        return currentReader;
    }

    boolean isOpenXml() {
        return true;
    }

    /**
     * A picture that still carries the 512-byte file header in front of it is stored without
     * that header; any other data is kept as it is.
     */
    private byte[] convertImage(byte[] bytes) {
        return pdf.ByteSlicer.isWrapped(bytes) ? pdf.ByteSlicer.unwrap(bytes, pdf.ByteSlicer.headerLength(bytes)) : bytes;
    }

    pdf.PackagePart findPart(String name) {
        return opcPackage.getPart(name);
    }

    byte[] readTargetBytes(String relationshipId) {
        pdf.PackagePart part = findTargetPart(relationshipId);
        // Unlike readImageBytes, a missing part gives null here.
        return part == null ? null : pdf.StringUtil.readAll(part.getStream());
    }

    boolean hasExternalTarget(String relationshipId) {
        return currentReader.getRelationship().getRelationships().getById(relationshipId).isExternal();
    }

    RelationshipReader openRelatedPart(String relationshipType) {
        // Related parts are found from the main part, not from the part currently being read.
        pdf.PackagePart part = findRelatedPart(mainPart, relationshipType);
        if (part == null) {
            return null;
        }
        return pushReader(new RelationshipReader(part));
    }

    pdf.PackagePart getMainPart() {
        return mainPart;
    }

    protected abstract void readMainContent() throws IOException, ParserConfigurationException, SAXException;

    /**
     * The document the package is read into.
     */
    public Document2 getDocument() {
        return getStyles();
    }

    /**
     * Comments are kept by their id until the body's comment ranges ask for them.
     */
    void addComment(Comment comment) {
        comments.put(comment.getIndent(), comment);
    }

    /**
     * Reads a w:drawing element into a picture node that carries the run's formatting; a drawing
     * without a picture adds nothing.
     */
    void visit(FormatProperties props) throws IOException, ParserConfigurationException, SAXException {
        PictureDrawing drawing = new DrawingReader().readDrawing(this);
        if (drawing != null) {
            drawing.apply(props);
            appendNode(drawing);
        }
    }

    @Override
    Comment getComment(int index) {
        return (Comment) comments.get(index);
    }

    /**
     * Notes come from the footnotes and endnotes parts, read before the body.
     */
    @Override
    Footnote getFootnote(int noteType, int noteId) {
        return noteRegistry.getNote(noteType, noteId);
    }

    /**
     * In a package, paths in the markup are relationship ids of the part being read.
     */
    @Override
    public String resolvePath(String path) {
        return resolveTarget(path);
    }

    @Override
    public RtfReader getSettings() {
        return currentReader;
    }

    /**
     * Inline binary data belongs to the single-file XML format; in a package it is skipped.
     */
    @Override
    public void flush() {
        currentReader.skipElement();
    }

    @Override
    boolean isOpen() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    boolean isFinished() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    RelationshipReader getCurrentList() {
        return popReader();
    }

    @Override
    RelationshipReader getListByName(String name) {
        return openPart(name);
    }

    /**
     * Relationship ids are resolved here, so readers take the id-based branches.
     */
    @Override
    boolean hasPending() {
        return true;
    }

    /**
     * The content of a text box is read into the shape as body content.
     */
    @Override
    public void write(DrawingShape shape) throws IOException, ParserConfigurationException, SAXException {
        BodyElementParser.parseWithProps(this, shape);
    }

    @Override
    public boolean contains(String name) {
        return hasExternalTarget(name);
    }

    @Override
    public byte[] readBytes(String name) {
        return readTargetBytes(name);
    }

    /**
     * An embedded object part holds a compound file; a missing part gives null.
     */
    @Override
    public NamedIdentifier getPartFile(String name) {
        byte[] bytes = readTargetBytes(name);
        return bytes == null ? null : new OleEmbedding(new pdf.CompoundFileReader(new pdf.ByteBuffer2(bytes)).read());
    }

    protected pdf.OpcPackage getPackage() {
        return opcPackage;
    }

    void read() throws IOException, ParserConfigurationException, SAXException {
        // Themes, fonts, styles, numbering, settings and comments load before LevelLookup is built
        // and the body is read. findLevel fails until levelLookup is set here.
        ThemeReader.read(this);
        FontTableReader.readFontTable(this);
        StylesParser.parseStyles(this);
        NumberingReader2.read(this);
        SettingsReader.readSettingsPart(this);
        CommentsReader.readComments(this);
        noteRegistry = new NoteRegistry(this);
        levelLookup = new LevelLookup(this);
        readMainContent();
        flushDeferred();
    }

    private Stack<RelationshipReader> readerStack = new Stack<>();
    private HashMap<Integer, IndexedItem> items = new HashMap<>();

    /** List definitions (w:abstractNum) by abstractNumId, for the w:num elements that follow. */
    private HashMap abstractLists = new HashMap();

    HashMap getAbstractLists() {
        return this.abstractLists;
    }
    private LevelLookup levelLookup;
    private NoteRegistry noteRegistry;
    private HashMap comments = new HashMap();
    private pdf.OpcPackage opcPackage;
    private pdf.PackagePart mainPart;
    private RelationshipReader currentReader;
}
