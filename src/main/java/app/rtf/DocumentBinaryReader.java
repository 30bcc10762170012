/*
 * Reads an XML document rooted at wordDocument through an RtfReader and fills the root Document2
 * from it. readDocument walks the root's children, dispatches each by its TAG_NAMES index to a
 * helper reader, and calls flushDeferred at the end. flush decodes each binData element into
 * imageData under its name attribute, and readBytes returns that data, so readOleData and
 * readEditData depend on the flushes done by skipToTag. Smart tag types read early fill seenKeys,
 * which isOpen checks against the current element. Four builder callbacks throw
 * IllegalStateException.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.BinaryReader;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.ByteTransform;
import pdf.CompoundFileReader;
import pdf.DirectoryStorage;
import pdf.EnumEncoder;
import pdf.PathUtil;
import pdf.StringIndexMap;
import pdf.StringUtil;

class DocumentBinaryReader extends AbstractDocumentBuilder {
    /**
     * Gives each name its position in the array built in the static block, and the switch cases
     * use those positions, so reordering the array changes which branch runs.
     */
    private static final StringIndexMap TAG_NAMES;
    private RtfReader reader;
    /**
     * Decoded binData bytes keyed by name attribute; flush writes it and readBytes reads it.
     */
    private HashMap imageData;
    /**
     * Storages from docOleData keyed by entry name; getPartFile wraps one in an OleEmbedding, or
     * returns null for an unknown name.
     */
    private HashMap oleData;
    private HashMap bitmapsByName;
    private HashMap customProperties;
    /**
     * Used as a set, since each key maps to itself: namespace URI plus name of every declared
     * smart tag type.
     */
    private HashMap seenKeys;

    DocumentBinaryReader(ByteStream stream, Document2 rootDoc, Visitor sourceDoc) {
        super(rootDoc, sourceDoc);
        this.imageData = new HashMap();
        this.oleData = new HashMap();
        this.bitmapsByName = new HashMap();
        this.customProperties = new HashMap();
        this.seenKeys = new HashMap();
        this.reader = new WordmlNamespace(stream);
    }

    /**
     * Moves the stream past its first 4 bytes, passes the rest to ByteTransform with the arguments
     * shown, and parses the result as a compound file. The stream's offset changes as a side
     * effect.
     */
    private static DirectoryStorage readStorage(ByteStream stream) {
        stream.setOffset(4L);
        byte[] op = ByteTransform.transform(stream, 0, 1);
        CompoundFileReader reader = new CompoundFileReader(new ByteBuffer2(op));
        return reader.read();
    }

    /**
     * Skips a 16-byte header and gives all remaining bytes to PropertyTableParser, which writes
     * into the root Document2.
     */
    private void parseDrawingData(byte[] data) {
        ByteBuffer2 stream = new ByteBuffer2(data);
        stream.setOffset(16L);
        PropertyTableParser parser = new PropertyTableParser();
        // getLength() minus getOffset() is the count of unread bytes, the same measure fitsIn uses.
        int count = (int) (stream.getLength() - stream.getOffset());
        parser.parse(new BinaryReader(stream), count, (Document2) this.getDocumentContext());
    }

    /**
     * A missing attribute stays empty, so the key is just the other value. For example, uri
     * "urn:a" and name "city" give "urn:acity", the same form isOpen builds from namespace plus
     * local name.
     */
    private void readSmartTagName() {
        String tempUri = "";
        String tempName = "";

        while (this.reader.hasMoreAttributes()) {
            switch (TAG_NAMES.indexOf(this.reader.getLocalName())) {
                case 13:
                    tempUri = this.reader.getText();
                    break;
                case 14:
                    tempName = this.reader.getText();
                    break;
                default:
                    break;
            }
        }

        String key = tempUri + tempName;
        this.seenKeys.put(key, key);
    }

    /**
     * skipToTag must run first so the binData named oledata.mso is in imageData. Each entry of
     * that compound file is decoded again by readStorage and stored under its entry name.
     */
    private void readOleData() {
        this.skipToTag();
        byte[] oledata = this.readBytes("oledata.mso");
        ByteBuffer2 stream = new ByteBuffer2(oledata);
        CompoundFileReader reader = new CompoundFileReader(stream);
        DirectoryStorage entries = reader.read();

        for (Object key : entries.keys()) {
            DirectoryStorage storage = readStorage(entries.getStream((String) key));
            this.oleData.put(key, storage);
        }

    }

    /**
     * After a 10-byte header, reads records that each begin with an int type. Two types carry two
     * ignored ints. One carries the page, optional custom XML and a compressed numbering storage.
     * One carries drawing data. Other types consume only the type int. A length larger than the
     * remaining bytes ends parsing, and earlier records stay applied.
     */
    private void readEditData() {
        Document2 rootDocument = (Document2) this.getDocumentContext();
        this.skipToTag();
        ByteBuffer2 stream = new ByteBuffer2(this.readBytes("editdata.mso"));
        BinaryReader reader = new BinaryReader(stream);
        reader.readBytes(10);

        while (stream.getOffset() < stream.getLength()) {
            switch (reader.readInt()) {
                case -268369920:
                case -267714560:
                    reader.readInt();
                    reader.readInt();
                    break;
                case -267976704: {
                    int recordLength = reader.readInt();
                    reader.readBytes(8);
                    int nameLength = reader.readInt();
                    // The page is set before any length is checked, so a truncated record still
                    // updates it.
                    rootDocument.setCurrentPage(reader.readInt());
                    if (nameLength > 0) {
                        if (!fitsIn(stream, nameLength)) {
                            return;
                        }
                        rootDocument.setCustomXml(reader.readBytes(nameLength));
                    }

                    int compression = reader.readInt();
                    // The 20 bytes are the fields read after recordLength: 8 skipped, then
                    // nameLength, page and compression at 4 each. For example, recordLength 120
                    // and nameLength 40 leave 60.
                    int dataLength = recordLength - nameLength - 20;
                    if (dataLength > 0) {
                        if (!fitsIn(stream, dataLength)) {
                            return;
                        }
                        byte[] storageData = ByteTransform.decompress(reader.readBytes(dataLength), compression, 1);
                        ByteBuffer2 storageStream = new ByteBuffer2(storageData);
                        rootDocument.setNumbering(new CompoundFileReader(storageStream).read());
                    }
                    break;
                }
                case -267583488:
                    int drawingLength = reader.readInt();
                    if (!fitsIn(stream, drawingLength)) {
                        return;
                    }
                    byte[] drawingData = reader.readBytes(drawingLength);
                    this.parseDrawingData(drawingData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rejects negative lengths. Example: length 100 and offset 90 leave 10 bytes, so a length of
     * 10 passes and 12 fails.
     */
    private static boolean fitsIn(ByteBuffer2 stream, int length) {
        return length >= 0 && length <= stream.getLength() - stream.getOffset();
    }

    /**
     * Enters the current element and reads through its content. Every binData inside it is stored
     * by flush, and other elements are passed over.
     */
    private void skipToTag() {
        this.reader.advance();

        String tagName = this.reader.getLocalName();
        while (this.reader.findElement(tagName)) {
            if (TAG_NAMES.indexOf(this.reader.getLocalName()) != 15) {
                continue;
            }

            this.flush();
        }

    }

    @Override
    Footnote getFootnote(int currentSection, int index) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    Comment getComment(int index) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    public String resolvePath(String name) {
        return name;
    }

    @Override
    public void write(DrawingShape shape) throws IOException, ParserConfigurationException, SAXException {
        ContentWalker.writeWithContext(this, shape);
    }

    @Override
    public RtfReader getSettings() {
        return this.reader;
    }

    @Override
    public boolean contains(String url) {
        return !url.startsWith("wordml://");
    }

    /**
     * Elements without a name attribute are ignored. Otherwise the raw text is decoded and stored
     * under that name, replacing any earlier entry with the same name.
     */
    @Override
    public void flush() {
        String tempName = this.reader.getAttribute("name", "");
        if (!StringUtil.hasText(tempName)) {
            return;
        }

        byte[] tempData = EnumEncoder.decode(this.reader.getRawText());
        String temp = PathUtil.getExtension(tempName);
        boolean key;
        // The extension is lowercased before lookup, so case does not matter. .emz and .wmz data
        // is inflated if gzipped. .pcz data has a binary header stripped and then falls through to
        // the case that skips inflation.
        switch (TAG_NAMES.indexOf(temp.toLowerCase())) {
            case 16:
                key = true;
                break;
            case 17:
                key = true;
                break;
            case 18:
                tempData = OfficeFormatter.stripBinaryHeader(tempData);
            default:
                key = false;
        }

        if (key) {
            tempData = OfficeFormatter.inflateIfGzipped(tempData);
        }

        this.imageData.put(tempName, this.internBytes(tempData));
    }

    @Override
    public byte[] readBytes(String id) {
        return (byte[]) this.imageData.get(id);
    }

    @Override
    public NamedIdentifier getPartFile(String index) {
        DirectoryStorage storage = (DirectoryStorage) this.oleData.get(index);
        return storage != null ? new OleEmbedding(storage) : null;
    }

    /**
     * True when the current element belongs to a smart tag type declared earlier in the document.
     */
    @Override
    boolean isOpen() {
        return this.seenKeys.containsKey(this.reader.getNamespace() + this.reader.getLocalName());
    }

    @Override
    boolean isFinished() {
        return !this.isOpen() && !this.reader.isKnownNamespace();
    }

    @Override
    RelationshipReader getCurrentList() {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    RelationshipReader getListByName(String name) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    boolean hasPending() {
        return false;
    }

    HashMap getBitmaps() {
        return this.bitmapsByName;
    }

    HashMap getCustomProperties() {
        return this.customProperties;
    }

    // Numbering references kept by name until all styles are read (NumberingReader.resolveDeferred):
    // list definition -> style name, list level -> linked paragraph style name, and definitions by
    // listDefId for the list instances that follow them.
    private HashMap definitionNames = new HashMap();
    private HashMap levelPictures = new HashMap();
    private HashMap definitions = new HashMap();

    HashMap getDefinitionNames() {
        return this.definitionNames;
    }

    HashMap getLevelPictures() {
        return this.levelPictures;
    }

    HashMap getDefinitions() {
        return this.definitions;
    }

    /**
     * Children without a case, such as shapeDefaults (index 9) or names missing from the table,
     * are skipped whole. flushDeferred runs once, after the last child.
     */
    void readDocument() throws IOException, ParserConfigurationException, SAXException {
        while (this.reader.findElement("wordDocument")) {
            switch (TAG_NAMES.indexOf(this.reader.getLocalName())) {
                case 0:
                    this.readSmartTagName();
                    break;
                case 1:
                    DocPropsReader.readDocumentProperties(this);
                    break;
                case 2:
                    DocPropsReader.readCustomProperties(this);
                    break;
                case 3:
                    FontTableReader2.readFontTable(this);
                    break;
                case 4:
                    PageProps page = new PageProps();
                    page.setLevel(2);
                    ((Document2) this.getDocumentContext()).setLayoutCache(page);
                    FramesetParser.parseFrameset(this, page, false);
                    break;
                case 5:
                    NumberingReader.readLists(this);
                    break;
                case 6:
                    StylesParser2.parseStyles(this);
                    NumberingReader.resolveDeferred(this);
                    break;
                case 7:
                    this.readOleData();
                    break;
                case 8:
                    this.readEditData();
                    break;
                case 10:
                    VmlImporter.readShape(this);
                    break;
                case 11:
                    DocumentSettingsReader.readDocumentSettings(this);
                    break;
                case 12:
                    SectionWriter4.writeSection(this);
                    break;
                default:
                    this.reader.skipElement();
            }
        }

        this.flushDeferred();
    }

    static {
        TAG_NAMES = new StringIndexMap(new String[]{"SmartTagType", "DocumentProperties", "CustomDocumentProperties", "fonts", "frameset", "lists", "styles", "docOleData", "docSuppData", "shapeDefaults", "bgPict", "docPr", "body", "namespaceuri", "name", "binData", ".emz", ".wmz", ".pcz"});
    }
}
