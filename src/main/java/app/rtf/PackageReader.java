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
abstract class PackageReader extends AbstractDocumentBuilder implements ValueListener {
    protected PackageReader(pdf.OpcPackage opcPackage, app.rtf.OpcPart mainPart, DocumentBase document,
            Visitor loadOptions) {
        super(document, loadOptions);
        this.opcPackage = opcPackage;
        this.mainPart = mainPart;
        currentReader = new PartXmlReader(this.mainPart);
    }

    private app.rtf.OpcPart findTargetPart(String relationshipId) {
        String target = resolveTarget(relationshipId);
        // A blank target gives null without a package lookup.
        return pdf.StringUtil.hasText(target) ? opcPackage.getPart(target) : null;
    }

    app.rtf.OpcPart findRelatedPart(app.rtf.OpcPart source, String relationshipType) {
        return opcPackage.getRelatedPart(source, relationshipType);
    }

    @Override
    LevelInfo findLevel(int listId, int level) {
        return levelLookup.find(listId, level);
    }

    @Override
    IndexedItem getItem(int id) {
        return items.get(id);
    }

    /**
     * Must be balanced by popReader, which restores the reader saved here.
     */
    PartXmlReader pushReader(PartXmlReader reader) {
        readerStack.push(this.currentReader);
        this.currentReader = reader;
        return this.currentReader;
    }

    @Override
    public String resolveTarget(String relationshipId) {
        // After openPart or pushReader, ids refer to the newly opened part's relationships.
        return currentReader.getRelationships().getTarget(relationshipId);
    }

    @Override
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
        String elementName = getReader().getName();
        while (getReader().readChild(elementName)) {
            if ("sectPr".equals(getReader().getName())) {
                // The cast assumes the TextRunNode pushed above is still the current node.
                SectionPropertiesReader.read(this, ((TextRunNode) getCurrentNode()).getSectionProperties());
            } else if (BlockReader.readBlock(this)) {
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

    @Override
    public void readContainer(ContentContainer container) throws IOException, ParserConfigurationException, SAXException {
        BlockReader.readContainer(this, container);
    }

    @Override
    public XmlReader getReader() {
        return currentReader;
    }

    @Override
    public boolean isExternalTarget(String relationshipId) {
        return currentReader.getRelationships().getEntries().get(relationshipId).isExternal();
    }

    @Override
    public void complete() {
    }

    @Override
    public byte[] readImageBytes(String relationshipId) throws IOException {
        // A missing part gives an empty array rather than null. Content of type image/x-pcz is
        // decompressed before conversion.
        app.rtf.OpcPart part = findTargetPart(relationshipId);
        byte[] bytes;
        if (part == null) {
            bytes = pdf.StringUtil.emptyBytes();
        } else {
            byte[] data = pdf.StringUtil.readAll(part.getData());
            bytes = "image/x-pcz".equals(part.getContentType()) ? ImageCompression.decompressPcz(data) : data;
        }
        return convertImage(bytes);
    }

    @Override
    public ImageSource readImage(String relationshipId) {
        // Vector data is checked first. Anything else is passed on as raster data together with
        // its content type.
        app.rtf.OpcPart part = findTargetPart(relationshipId);
        if (part == null) {
            return null;
        } else if (common.VectorImageReader.canRead(part.getData())) {
            common.VectorImageReader imageReader = new common.VectorImageReader(part.getData());
            return new VectorImageSource(imageReader.readImage());
        } else {
            return new RasterImageSource(part.getData(), part.getContentType());
        }
    }

    @Override
    boolean isBinaryFormat() {
        // This reader answers only isOpenXml; the other format queries always throw.
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    boolean isRtfFormat() {
        throw new IllegalStateException("Not expected to call this.");
    }

    @Override
    PartXmlReader popReader() {
        currentReader = readerStack.pop();
        return currentReader;
    }

    @Override
    PartXmlReader openPart(String relationshipId) {
        app.rtf.OpcPart part = findPart(resolveTarget(relationshipId));
        readerStack.push(currentReader);
        currentReader = new PartXmlReader(part);
        return currentReader;
    }

    @Override
    boolean isOpenXml() {
        return true;
    }

    app.rtf.OpcPart findPart(String name) {
        return opcPackage.getPartByUri(name);
    }

    byte[] readTargetBytes(String relationshipId) {
        app.rtf.OpcPart part = findTargetPart(relationshipId);
        // Unlike readImageBytes, a missing part gives null here.
        return part == null ? null : pdf.StringUtil.readAll(part.getData());
    }

    boolean hasExternalTarget(String relationshipId) {
        return currentReader.getRelationships().getEntries().get(relationshipId).isExternal();
    }

    PartXmlReader openRelatedPart(String relationshipType) {
        // Related parts are found from the main part, not from the part currently being read.
        app.rtf.OpcPart part = findRelatedPart(mainPart, relationshipType);
        if (part == null) {
            return null;
        }
        return pushReader(new PartXmlReader(part));
    }

    app.rtf.OpcPart getMainPart() {
        return mainPart;
    }

    protected abstract void readMainContent() throws IOException, ParserConfigurationException, SAXException;

    protected pdf.OpcPackage getPackage() {
        return opcPackage;
    }

    void read() throws IOException, ParserConfigurationException, SAXException {
        // Themes, fonts, styles, numbering, settings and comments load before LevelLookup is built
        // and the body is read. findLevel fails until levelLookup is set here.
        ThemeReader.read(this);
        FontTableReader.read(this);
        StylesReader.read(this);
        NumberingReader.read(this);
        SettingsReader.read(this);
        CommentsReader.read(this);
        levelLookup = new LevelLookup(this);
        readMainContent();
        finishDocument();
    }

    private Stack<PartXmlReader> readerStack = new Stack<>();
    private HashMap<Integer, IndexedItem> items = new HashMap<>();
    private LevelLookup levelLookup;
    private pdf.OpcPackage opcPackage;
    private app.rtf.OpcPart mainPart;
    private PartXmlReader currentReader;
}
