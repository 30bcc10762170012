package app.rtf;

import java.io.IOException;
import pdf.BinaryReader;
import pdf.CompoundFile;
import pdf.DirectoryStorage;

/**
 * The import of a binary Word document into the model: it holds the tables that
 * WordDocumentReader reads (text, pieces, styles, lists, fields, bookmarks, sections) and the
 * state of the build, and CellRenderer and the run handlers read them through it.
 */
class DocumentLoader {
    private CompoundFile storage;
    private String password;
    private Document2 document;
    private WordDocumentReader reader;
    private ContentBuilder builder;
    // Revision authors, which the section property records name by index.
    private NameTable authors;
    // The drawings (office art) of the main and header stories.
    private EscherDrawingBuilder drawing;
    // Decodes the character property records (and the piece property records) into a run format.
    private OpStreamWriter runDecoder;
    // Decodes the paragraph property records (and the piece property records) into a paragraph.
    private ContentBuilder2 paragraphDecoder;
    // True while the text walk is inside the "_PictureBullets" bookmark, whose shapes are the
    // pictures of list bullets and are hidden.
    private boolean loaded;

    DocumentLoader(CompoundFile storage, String password, Document2 document) {
        this.storage = storage;
        this.password = password;
        this.document = document;
    }

    /**
     * Reads the tables of the compound file, then walks the main text, the header/footer,
     * note and comment stories into the document through the content builder.
     */
    void loadAnnotations() throws FormatException, ConversionException, IOException {
        this.reader = new WordDocumentReader(this.storage, this.password);
        this.builder = new ContentBuilder(this.document);
        this.authors = new NameTable(this.reader.getFileInfo(), this.reader.getTableStream());
        this.drawing = new EscherDrawingBuilder(this.document);
        this.drawing.read(this.reader.getTableStream(), this.reader.getFileInfo().drawingOffset,
                this.reader.getFileInfo().drawingLength, this.reader.getDocumentStream());
        this.loaded = false;
        DocVariables.readVariables(this.reader.getFileInfo(), this.reader.getTableStream(), this.document);
        FontTable.readFontSection(this.document.getTextStyles(), this.reader.getFileInfo(),
                this.reader.getTableStream(), this.reader.getDataStream());
        // The styles, whose standard fonts are named by their index in the font table.
        new StyleSheetCodec(this.document.getTextStyles(), this.authors, this.document.getBulletStyles())
                .read(this.reader.getFileInfo(), this.reader.getTableStream());
        // The record length tells the version of the document options, which grow with each.
        SheetRecordCodec.readSheetRecord(this.reader.getTableStream(), this.reader.getFileInfo().documentOptionsOffset,
                this.reader.getFileInfo().documentOptionsLength, this.document);
        // The lists, which the paragraphs of the text name.
        new StyleSheetCodec2(this.document.getTextStyles(), this.authors, this.document.getListLevels())
                .read(this.reader.getFileInfo(), this.reader.getTableStream());
        this.runDecoder = new OpStreamWriter(this.document.getTextStyles(), this.authors);
        new CellRenderer(this).renderDocument();
        this.builder.finishDocument();
    }

    /** The builder that receives the content of the walk. */
    ContentSink getContentSink() {
        return this.builder;
    }

    Document2 getDocumentContext() {
        return this.document;
    }

    WordDocumentReader getReader() {
        return this.reader;
    }

    /** The file information block: story lengths and the offsets of every table. */
    FileInformationBlock getFileInfo() {
        return this.reader.getFileInfo();
    }

    /**
     * The text stream holds stories after the main text: footnotes, headers and footers, macros,
     * comments, endnotes or text boxes.
     */
    boolean hasTrailingPart() {
        FileInformationBlock fib = getFileInfo();
        return fib.footnoteTextLength > 0 || fib.headerTextLength > 0 || fib.macroTextLength > 0
                || fib.commentTextLength > 0 || fib.endnoteTextLength > 0 || fib.textboxTextLength > 0
                || fib.headerTextboxTextLength > 0;
    }

    /** Unicode (two bytes a character) text of the pieces that store it so. */
    BinaryReader getMainText() {
        return this.reader.getDocumentStream();
    }

    /** Single-byte text of the compressed pieces. */
    BinaryReader getDocumentStreamRaw() {
        return this.reader.getDocumentStreamRaw();
    }

    BinaryReader getDataStream() {
        return this.reader.getDataStream();
    }

    /** The piece table: where each run of character positions is stored in the document stream. */
    PieceTable getPieceTable() {
        return this.reader.getPieceTable();
    }

    /** Footnote references and their text ranges. */
    FootnoteLayout getNoteLayout() {
        return this.reader.getFootnotes();
    }

    /** Endnote references and their text ranges. */
    FootnoteLayout getEndNoteLayout() {
        return this.reader.getEndnotes();
    }

    /** Comment references, ranges and authors. */
    CommentTables getCommentTables() {
        return this.reader.getCommentTables();
    }

    /** Smart tags: element names, URIs and their properties. */
    StyleTable getSmartTags() {
        return this.reader.getSmartTags();
    }

    BookmarkTable getBookmarkTable() {
        return this.reader.getBookmarkTable();
    }

    /** The custom XML elements, in the order their start marks occur in the text. */
    DocTableSet getCustomXml() {
        return this.reader.getCustomXml();
    }

    /** Header, footer and note separator ranges of each section. */
    TableColumnRanges getHeaderFooterRanges() {
        return this.reader.getHeaderFooterRanges();
    }

    /**
     * Shape anchors of a story: the header stories and their text boxes (2 and 6) use the
     * header table, every other story the main one.
     */
    SectionLayout getPartLayout(int depth) {
        return this.reader.getStory(depth == 2 || depth == 6 ? 2 : 0);
    }

    /**
     * The paragraph property runs; their positions are the file offsets at which paragraphs
     * end, so a paragraph, cell or page mark ends a paragraph only where one of them stands.
     */
    IndexedSubRecordPlcf getParagraphFormats() {
        return this.reader.getParagraphFormats();
    }

    /**
     * The character format of the run that holds the file position: the run's own property
     * record, then the properties its piece adds to all of its text. Gives the format and the run's
     * special-character flags, and returns the file position where the run ends.
     */
    int resolveStyle(int position, ListLevelInfo piece, FormatProperties[] format, FlagState[] flags) {
        OperationList runs = this.reader.getCharacterFormats();
        int index = runs.getIndexFor(position);
        FormatProperties props = new FormatProperties();
        FlagState state = new FlagState();
        this.runDecoder.loadFieldData(runs.getOperation(index).getBytes(), props, state);
        ByteArrayKey pieceProps = piece.getExtra();
        if (pieceProps != null && pieceProps.getBytes().length > 0) {
            this.runDecoder.loadFieldData(pieceProps.getBytes(), props, state);
        }
        format[0] = props;
        flags[0] = state;
        return runs.getPositionAt(index + 1);
    }

    /**
     * The paragraph that ends at the file position: its paragraph property record, then the
     * properties its piece adds, decoded into the paragraph format, the table state and the table
     * row format.
     */
    StateBundle resolveParagraph(int position, ListLevelInfo piece) {
        IndexedSubRecordPlcf paragraphs = getParagraphFormats();
        int index = paragraphs.getIndexFor(position);
        if (this.paragraphDecoder == null) {
            this.paragraphDecoder = new ContentBuilder2(this.reader.getDataStream(), this.authors,
                    getFileInfo().formatVersion);
        }
        ByteArrayKey pieceProps = piece.getExtra();
        this.paragraphDecoder.write(paragraphs.getItem(index), pieceProps == null ? null : pieceProps.getBytes());
        return new StateBundle(this.paragraphDecoder.getStyleContext(), this.paragraphDecoder.getPageContext(),
                this.paragraphDecoder.getShapeContainer());
    }

    /** A floating shape of the drawing of the main (0) or header (1) stories by its shape id. */
    DrawingShape getFloatingShape(int shapeId, int drawingType) {
        return this.drawing.getShape(shapeId, drawingType);
    }

    /**
     * The inline shape whose records follow a picture header in the data stream, read from the
     * data stream's position over the given length; null when there are none.
     */
    ShapeObject getShapeAt(int length) throws IOException {
        return EscherTreeBuilder.readShapeTree(this.drawing, this.reader.getDataStream(), length);
    }

    /** The field characters of each story: their kind and flags by position. */
    FieldPlcfMap getFieldCharacters() {
        return this.reader.getFieldCharacters();
    }

    /**
     * The page setup of the section that starts at the character position, or null when no
     * section starts there (the end of the last section included). A section break therefore
     * hands on the setup of the section that follows it.
     */
    PrintSettings readSectionSetup(int position) {
        LevelCollection sections = this.reader.getSections();
        int index = sections.getValueAt(position);
        if (index < 0 || index >= sections.size()) {
            return null;
        }
        PrintSettings settings = new PrintSettings();
        Spacing section = sections.getItemAt(index);
        if (section.owner != null) {
            new SettingsSync(this.authors).load(section.owner.getBytes(), settings);
        }
        return settings;
    }

    /** The embedded object stored under "ObjectPool/_id", or null when there is none. */
    OleEmbedding findObjectPool(int id) {
        DirectoryStorage pool = this.storage.getRoot().getStorage("ObjectPool");
        if (pool == null) {
            return null;
        }
        DirectoryStorage entry = pool.getStorage("_" + id);
        return entry == null ? null : new OleEmbedding(id, entry);
    }

    boolean isLoaded() {
        return this.loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
