package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;
import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.CompoundFile;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.ListUtils;
import pdf.Guid;
import pdf.PositionTable;
import pdf.StringUtil;

/**
 * This class is responsible for generating the WordDocument stream field, along with the map of all other fields of the
 * word document compound file.  It is used through the process of converting a <CODE>Document2</CODE> to a word binary
 * file.
 */
class WordDocumentWriter extends RecordVisitor implements ContentVisitor, DocumentLoader2 {

    private static Guid WORD_CLSID = new Guid("00020906-0000-0000-C000-000000000046");


    private static FlagState plainFlags = new FlagState();
    static FlagState styleFlags = FlagState.createSet();

    private static ChangeFlags defaultChanges = new ChangeFlags();
    private FormatProperties characterProperties;
    private FieldCodeWriter shapeHandler;
    private int textDepth;
    private TempFileSet streamHolder;
    private Document2 document;
    private ListBuilder context;
    private ByteStream wordStream;
    private BinaryWriter wordStreamWriter;
    private ByteStream tableStream;
    private BinaryWriter tableStreamWriter;
    private ByteStream dataStream;
    private BinaryWriter dataStreamWriter;
    private NameTable styleTable;
    private SettingsSync settingsSync;
    private SessionHandler sessionHandler;
    private SliceEncoder sliceEncoder;
    private OpStreamWriter opStreamWriter;
    private ParagraphList2 paragraphList;
    private LevelCollection levelCollection;
    private TableColumnRanges tableColumnRanges;
    private FootnoteLayout footnoteLayout;
    private FootnoteLayout endnoteLayout;
    private CommentTables commentTables;
    private SectionLayout sectionLayout;
    private SectionLayout auxSectionLayout;
    private FileInformationBlock fib;
    private Plcf runPlcf;
    private Plcf fieldPlcf;

    WordDocumentWriter() {
        this.levelStack = new Stack<>();
    }

    /**
     * Writes the contents of story 2, indexed by the table column ranges.
     *
     * @return true if any text has been written.
     */
    private boolean writeEndnoteStories() throws Exception {
        return writeStoryText(2,
                tableColumnRanges,
                null);
    }

    /**
     * Writes and indexes comments.
     *
     * @return true if any comments have been written.
     */
    private boolean writeCommentStories() throws Exception {
        return writeStoryText(3,
                commentTables.getTexts(),
                null);
    }

    /**
     * Initializes the output stream and all ancillary state.
     */
    private void initStreams() {
        wordStream = streamHolder.openTempFile();
        wordStreamWriter = new BinaryWriter(wordStream, Encoding.getUnicode());
        tableStream = streamHolder.openTempFile();
        tableStreamWriter = new BinaryWriter(tableStream, Encoding.getUnicode());
        dataStream = streamHolder.openTempFile();
        dataStreamWriter = new BinaryWriter(dataStream, Encoding.getUnicode());
        styleTable = new NameTable();
        settingsSync = new SettingsSync(styleTable);
        sessionHandler = new SessionHandler(null, styleTable);
        sliceEncoder = new SliceEncoder(null, styleTable, 268);
        opStreamWriter = new OpStreamWriter(document.getFontList(), styleTable);
        paragraphList = new ParagraphList2();
        levelCollection = new LevelCollection();
        tableColumnRanges = new TableColumnRanges();
        footnoteLayout = new FootnoteLayout(0);
        endnoteLayout = new FootnoteLayout(1);
        commentTables = new CommentTables();
        sectionLayout = new SectionLayout(0);
        auxSectionLayout = new SectionLayout(2);
        shapeHandler = new FieldCodeWriter(this);
        shapeHandler.getSink().setMainShape(document.getBackground());
        fib = new FileInformationBlock();
        fib.useOneTable = true;
    }

    /**
     * Writes the stories of the document and sets the start positions of the tables.
     */
    private void writeDocument()
            throws Exception {
        writeStory(document.getNoteSeparators().getSeparator(0));
        writeStory(document.getNoteSeparators().getSeparator(1));
        writeStory(document.getNoteSeparators().getSeparator(2));
        writeStory(document.getNoteSeparators().getSeparator(3));
        writeStory(document.getNoteSeparators().getSeparator(4));
        writeStory(document.getNoteSeparators().getSeparator(5));
        paragraphList.pushRun(0);
        for (Attribute2 node = document.getFirstChild2(); node != null; node = node.getNextSibling()) {
            writeSection((SectionNode) node);
        }
        paragraphList.popRun();
        if (writeFootnoteStory(0) | false | writeEndnoteStories() | writeCommentStories() | writeFootnoteStory(1) | writeSubdocument(5) | writeSubdocument(6)) {
            writeDocumentFooter();
        }
        paragraphList.finish(2048);
        int textEnd = paragraphList.totalLength();
        levelCollection.addPosition(textEnd);
        footnoteLayout.getPositions().addPosition(textEnd);
        commentTables.getTexts().addPosition(textEnd);
        int i = paragraphList.runAt(0).getLength() + 2;
        commentTables.getReferences().addPosition(i);
        commentTables.closeRanges(i);
        endnoteLayout.getPositions().addPosition(textEnd);
        sectionLayout.getStore().addPosition(textEnd);
        sectionLayout.getTopMargins().addPosition(textEnd);
        auxSectionLayout.getStore().addPosition(textEnd);
        auxSectionLayout.getTopMargins().addPosition(textEnd);
    }

    /**
     * Writes a field separator character with the given formatting.
     */
    private void writeSeparator(FormatProperties props, FlagState flags) {
        paragraphList.addSpan(new BorderFlags(20, 255));
        writeText(FieldTags.deviceControl4, props, flags);
    }

    /**
     * Adds the given paragraph properties and writes the matching paragraph mark.
     */
    private void writeParagraphMark(IndexedSubRecord record) {
        paragraphList.addFrame(record);
        writeText(paragraphList.currentOffset() == 1 ? FieldTags.bell : FieldTags.paragraphBreak, null, plainFlags);
    }

    /**
     * Writes the nodes of the given story into story 2.
     */
    private void writeStory(ParentNode story) throws Exception {
        paragraphList.pushRun(2);
        tableColumnRanges.addEntry(paragraphList.currentIndex(), null);
        if (story != null) {
            story.accept(this);
            // The reader takes an empty last paragraph for the story's closing guard mark and drops
            // it, so the guard is written after a story that ends in one, as after any other end.
            Attribute2 last = story.getLastChild2();
            if (last == null || last.getNodeType() != 8 || !((ParentNode) last).hasLastChild()) {
                new ParagraphElement(document).accept(this);
            }
        }
        paragraphList.popRun();
    }

    /**
     * The compound file keeps its streams in memory, so a temporary stream is copied, from its
     * start, into a buffer.
     */
    private static pdf.ByteBuffer2 toBuffer(ByteStream stream) {
        pdf.ByteBuffer2 buffer = new pdf.ByteBuffer2();
        pdf.StringUtil.copy(stream, buffer);
        return buffer;
    }

    /**
     * Writes a given section and its stories.
     */
    private void writeSection(SectionNode section)
            throws Exception {
        Spacing notes = new Spacing();
        notes.owner = settingsSync.wrap(section.buildText());
        levelCollection.addEntry(paragraphList.currentIndex(), notes);
        section.getLayout().accept(this);
        writeStory(section.getStyleHolder().findById(0));
        writeStory(section.getStyleHolder().findById(1));
        writeStory(section.getStyleHolder().findById(2));
        writeStory(section.getStyleHolder().findById(3));
        writeStory(section.getStyleHolder().findById(4));
        writeStory(section.getStyleHolder().findById(5));
    }

    /**
     * Returns the layout for a given subdocument type.
     */
    private SectionLayout subdocumentFor(int type) {
        switch (type) {
            case 0:
            case 5:
                return sectionLayout;
            case 2:
            case 6:
                return auxSectionLayout;
            default:
                throw new IllegalStateException(
                        "Unexpected subdocument type.");
        }
    }

    /**
     * Writes any textual content belonging to the given subdocument type.
     *
     * @return true if text has been written.
     */
    private boolean writeSubdocument(int type)
            throws Exception {

        if (paragraphList.runAt(type).getLength() > 0) {
            SectionLayout layout = subdocumentFor(type);
            ClassIdentifier identifier = new ClassIdentifier();
            identifier.index = -1;
            layout.getTopMargins().addEntry(paragraphList.runAt(type).getLength(), identifier);
            Triple16 triple = new Triple16();
            triple.x = 65535;
            writeStoryText(type, layout.getTextTable(), triple);
            return true;
        }
        return false;
    }

    /**
     * Writes any footnotes that belong to the given story type.
     *
     * @return true if any footnote text has been written.
     */
    private boolean writeFootnoteStory(int type)
            throws Exception {
        return writeStoryText(FootnoteLayout.columnCount(type),
                footnoteStreamFor(type).getExtents(),
                null);
    }

    /**
     * Returns the footnote layout corresponding to the given story type.
     */
    private FootnoteLayout footnoteStreamFor(int type) {
        switch (type) {
            case 0:
                return footnoteLayout;
            case 1:
                return endnoteLayout;
            default:
                throw new IllegalStateException(
                        "Unknown footnote type.");
        }
    }

    /**
     * Creates a compound file that contains all of the word file streams.
     */
    private CompoundFile createCompoundFile()
            throws Exception {

        DocumentSettings settings = document.getFillSettings();
        int format = context.getVersion();
        switch (format) {
            case 10:
                fib.isTemplate = false;
                break;
            case 11:
                fib.isTemplate = true;
                break;
            default:
                throw new IllegalStateException("Unexpected save format.");
        }
        if (settings.writeProtection.isReadOnlyRecommended()) {
            fib.readOnlyRecommended = true;
        } else {
            fib.readOnlyRecommended = false;
        }
        fib.writeReservation = StringUtil.hasText(settings.writeProtection.getOwner());
        fib.hasPictures = true;
        fib.write(wordStream);
        writeFileInformation();
        StringUtil.fill(wordStream, 512);
        buildPieceTable();
        buildFormattingTable();
        levelCollection.applyRanges(wordStreamWriter);
        writeFibTables();
        fib.streamLength = (int)wordStream.getLength();
        wordStream.seek(0L, 0);
        fib.write(wordStream);

        CompoundFile file = new CompoundFile(WORD_CLSID);
        file.getRoot().addStream("WordDocument", toBuffer(wordStream));
        file.getRoot().addStream(fib.tableStreamName(), toBuffer(tableStream));
        if (dataStream.getLength() > 0L) {
            file.getRoot().addStream("Data", toBuffer(dataStream));
        }
        if (document.getCompObj() != null) {
            file.getRoot().addStream("\u0001CompObj", document.getCompObj());
        }
        if (document.hasNumbering()) {
            file.getRoot().addStorage("Macros", document.getNumbering());
        }
        if (context.hasOleObjects()) {
            file.getRoot().addStorage("ObjectPool", context.firstList);
        }
        DirectoryStorage storage = DataStoreWriter.createStorage(
                document.getFirstMainStory());
        if (storage != null) {
            file.getRoot().addStorage("MsoDataStore", storage);
        }
        new DocumentPropertiesWriter2().write(document.getBuiltInProperties(),
                document.getDocumentSettings(),
                file.getRoot());
        return file;
    }

    /**
     * Writes a closing paragraph, based on the last paragraph of the document, into story 6.
     */
    private void writeDocumentFooter()
            throws Exception {

        paragraphList.pushRun(6);
        ParagraphElement node = document.getLastMainStory()
                .getLayout().getEndMarker();
        new ParagraphElement(document, node.getParaProps(),
                            node.getCharProps()).accept(this);
        paragraphList.popRun();
    }

    /**
     * Writes all shapes of the document, without rendering them, inside a "_PictureBullets" bookmark.
     */
    private void writePictureBullets()
            throws Exception {
        visit(new StartElement(document, "_PictureBullets"));
        for (int i = 0; i < document.getShapes().size(); i++) {
            ShapeObject shape = document.getShapes().getShape(i);
            shape.setPictureBullet(true);
            shape.accept(this);
        }
        visit(new NamedObject(document, "_PictureBullets"));
    }

    /**
     * Creates paragraph properties with default formatting for the current nesting depth.
     */
    private IndexedSubRecord createListStyle() {
        ChangeFlags changes = new ChangeFlags();
        changes.count = paragraphList.currentOffset();
        if (paragraphList.currentOffset() > 1) {
            changes.changedB = true;
        } else {
            changes.changedA = true;
        }
        return sessionHandler.createRecord(new SectionProperties2(), changes);
    }

    private boolean isMasterDocument() {
        return currentLevel() == 2
                && context.masterDocument;
    }

    /**
     * Writes the text of all stories after the 2048-byte header and records their lengths.
     */
    private void writeFileInformation() {

        fib.textStart = 2048;
        wordStream.seek(2048L, 0);
        fib.mainTextLength = paragraphList.runAt(0).writeTo(wordStreamWriter);
        fib.footnoteTextLength = paragraphList.runAt(1).writeTo(wordStreamWriter);
        fib.headerTextLength = paragraphList.runAt(2).writeTo(wordStreamWriter);
        fib.commentTextLength = paragraphList.runAt(3).writeTo(wordStreamWriter);
        fib.endnoteTextLength = paragraphList.runAt(4).writeTo(wordStreamWriter);
        fib.textboxTextLength = paragraphList.runAt(5).writeTo(wordStreamWriter);
        fib.headerTextboxTextLength = paragraphList.runAt(6).writeTo(wordStreamWriter);
        if (fib.footnoteTextLength > 0 || fib.headerTextLength > 0 || fib.commentTextLength > 0
                || fib.endnoteTextLength > 0 || fib.textboxTextLength > 0
                || fib.headerTextboxTextLength > 0) {
            fib.headerTextboxTextLength--;
        }
        fib.textEnd = (int)wordStream.getPosition();
    }

    /**
     * Writes the fib tables to the table stream.
     */
    private void writeFibTables()
            throws Exception {

        fib.styleSheetOffset = fib.originalStyleSheetOffset = (int)tableStream.getPosition();
        StyleSheetCodec codec = new StyleSheetCodec(document.getFontList(),
                styleTable, document.getBulletStyles());
        fib.styleSheetLength = fib.originalStyleSheetLength = codec.writeTo(tableStreamWriter);
        fib.sectionTableOffset = (int)tableStream.getPosition();
        fib.sectionTableLength = levelCollection.write(tableStreamWriter);
        fib.paragraphHeightOffset = (int)tableStream.getPosition();
        fib.unusedTableOffset = (int)tableStream.getPosition();
        fib.glossaryNamesOffset = (int)tableStream.getPosition();
        fib.glossaryOffset = (int)tableStream.getPosition();
        fib.headerTableOffset = (int)tableStream.getPosition();
        fib.headerTableLength = tableColumnRanges.write(tableStreamWriter);
        fib.charFormatTableOffset = (int)tableStream.getPosition();
        fib.charFormatTableLength = fieldPlcf.write(tableStreamWriter);
        fib.paraFormatTableOffset = (int)tableStream.getPosition();
        fib.paraFormatTableLength = runPlcf.write(tableStreamWriter);
        footnoteLayout.readFrom(fib, tableStreamWriter);
        endnoteLayout.readFrom(fib, tableStreamWriter);
        commentTables.writeTo(fib, tableStreamWriter);
        fib.mainFieldsOffset = (int)tableStream.getPosition();
        fib.mainFieldsLength = paragraphList.runAt(0)
                .getBookmarks().write(tableStreamWriter);
        fib.headerFieldsOffset = (int)tableStream.getPosition();
        fib.headerFieldsLength = paragraphList.runAt(2)
                .getBookmarks().write(tableStreamWriter);
        fib.footnoteFieldsOffset = (int)tableStream.getPosition();
        fib.footnoteFieldsLength = paragraphList.runAt(1)
                .getBookmarks().write(tableStreamWriter);
        fib.commentFieldsOffset = (int)tableStream.getPosition();
        fib.commentFieldsLength = paragraphList.runAt(3)
                .getBookmarks().write(tableStreamWriter);
        fib.endnoteFieldsOffset = (int)tableStream.getPosition();
        fib.endnoteFieldsLength = paragraphList.runAt(4)
                .getBookmarks().write(tableStreamWriter);
        fib.textboxFieldsOffset = (int)tableStream.getPosition();
        fib.textboxFieldsLength = paragraphList.runAt(5)
                .getBookmarks().write(tableStreamWriter);
        fib.headerTextboxFieldsOffset = (int)tableStream.getPosition();
        fib.headerTextboxFieldsLength = paragraphList.runAt(6)
                .getBookmarks().write(tableStreamWriter);
        fib.drawingOffset = (int)tableStream.getPosition();
        boolean hasHeaderText = fib.headerTextLength > 0;
        fib.drawingLength = shapeHandler.getSink().write(
                tableStreamWriter, wordStreamWriter, hasHeaderText);
        sectionLayout.writeTo(fib, tableStreamWriter);
        auxSectionLayout.writeTo(fib, tableStreamWriter);
        paragraphList.getBookmarkTable().fillFields(fib, tableStreamWriter,
                paragraphList.totalLength());
        paragraphList.getSmartTags().readFrom(fib, tableStreamWriter);
        paragraphList.getCustomXml().write(fib, tableStreamWriter);
        if (document.getEmbeddedFonts() != null) {
            fib.embeddedFontsOffset = (int)tableStream.getPosition();
            tableStreamWriter.writeBytes(document.getEmbeddedFonts());
            fib.embeddedFontsLength = document.getEmbeddedFonts().length;
        }
        new StyleSheetCodec2(document.getFontList(), styleTable,
                document.getListLevels()).write(fib, tableStreamWriter);
        ShapeTable.write(fib, tableStreamWriter,
                document.getShapes(), document.getLayoutCache());
        BinaryDocWriter listWriter = new BinaryDocWriter();
        fib.commandsOffset = (int)tableStream.getPosition();
        fib.commandsLength = listWriter.write(document, tableStreamWriter);
        fib.userVariablesOffset = (int)tableStream.getPosition();
        fib.userVariablesLength = DocVariables.writeVariables(document, tableStreamWriter);
        fib.tableCacheOffset = (int)tableStream.getPosition();
        PieceTable pieces = new PieceTable();
        pieces.indexOf(new ListLevelInfo(0, paragraphList.totalLength(),
                2048, true));
        fib.pieceTableOffset = (int)tableStream.getPosition();
        pieces.write(tableStreamWriter);
        fib.pieceTableLength = (int)tableStream.getPosition() - fib.pieceTableOffset;
        fib.isComplex = false;
        fib.quickSaveCount = 15;
        FontTable.writeFontSection(document.getFontList(), fib,
                tableStreamWriter, dataStreamWriter);
        fib.documentOptionsOffset = (int)tableStream.getPosition();
        fib.documentOptionsLength = SheetRecordCodec.writeSheetRecord(document, tableStreamWriter);
        fib.customTransformOffset = (int)tableStream.getPosition();
        fib.customTransformLength = writeMacroBytes();
        fib.associatedStringsOffset = (int)tableStream.getPosition();
        fib.associatedStringsLength = writeStringTable();
        fib.revisionAuthorsOffset = (int)tableStream.getPosition();
        fib.revisionAuthorsLength = styleTable.lookupIndex(tableStreamWriter);
        StringRegistry registry = new StringRegistry();
        new StructuredRecordWriter().write(document.getFillSettings().mailMerge,
                fib, registry, tableStreamWriter);
        fib.fileNamesOffset = (int)tableStream.getPosition();
        fib.fileNamesLength = registry.write(tableStreamWriter);
    }

    /**
     * Writes the custom transform setting, if any, to the table stream as Unicode bytes.
     *
     * @return the number of bytes written, or zero if the setting is empty.
     */
    private int writeMacroBytes() {

        if (StringUtil.hasText(document.getFillSettings().customTransform)) {
            byte[] bytes = Encoding.getUnicode()
                    .getBytes(document.getFillSettings().customTransform);
            tableStreamWriter.writeBytes(bytes);
            return bytes.length;
        }
        return 0;
    }

    /**
     * Writes the table of associated strings to the table stream.
     *
     * @return The number of bytes in the table.
     */
    private int writeStringTable() {
        ArrayList<String> list = new ArrayList<String>();
        ListUtils.append(list, truncateText(""));
        ListUtils.append(list, truncateText(document.getFillSettings()
                .attachedTemplate));
        ListUtils.append(list, truncateText(document.getBuiltInProperties()
                .getTitle()));
        ListUtils.append(list, truncateText(document.getBuiltInProperties()
                .getSubject()));
        ListUtils.append(list, truncateText(document.getBuiltInProperties()
                .getKeywords2()));
        ListUtils.append(list, truncateText(""));
        ListUtils.append(list, truncateText(document.getBuiltInProperties().getAuthor()));
        ListUtils.append(list, truncateText(document.getBuiltInProperties()
                .getLastSavedBy2()));
        ListUtils.append(list, truncateText(document.getFillSettings().mailMerge
                .getAlt()));
        ListUtils.append(list, truncateText(document.getFillSettings().mailMerge
                .getName()));
        for (int i = 0; i < 7; i++) {
            ListUtils.append(list, truncateText(""));
        }
        ListUtils.append(list, truncateText(document.getFillSettings().writeProtection
                .getOwner()));
        return StringListWriter.countEntries(tableStreamWriter, list);
    }

    /**
     * Returns the text, or an empty string when it is longer than 255 characters.
     */
    private static String truncateText(String text) {
        return (text.length() > 255) ? "" : text;
    }

    /**
     * Builds the paragraph formatting table in the WordDocument stream.
     */
    private void buildFormattingTable() {

        FormattedPageBuilder builder = new LayoutFactory();
        Iterator iterator = paragraphList.iterator();
        while (iterator.hasNext()) {
            IndexedSubRecordPlcf items = ((ParserContext)iterator.next()).getParagraphFormats();
            for (int i = 0; i < items.size(); i++) {
                IndexedSubRecord item = items.getItem(i);
                if (IndexedSubRecord.isOversized(item)) {
                    item = IndexedSubRecord.rewriteRecord(
                            dataStream, item);
                }
                builder.addPageEntry(
                        items.getPositionAt(i),
                        items.getPositionAt(i + 1), item);
            }
        }
        runPlcf = builder.build(wordStream);
    }

    /**
     * Builds the character formatting table in the WordDocument stream, merging adjacent runs with equal formatting.
     */
    private void buildPieceTable() {

        FormattedPageBuilder builder = new PlacementFactory();
        Iterator iterator = paragraphList.iterator();
        PrefixedBytes op = null;
        int start = 0;
        int end = 0;
        while (iterator.hasNext()) {
            OperationList operations = ((ParserContext)iterator.next()).getCharacterFormats();
            for (int i = 0; i < operations.size(); i++) {
                int from = operations.getPositionAt(i);
                int to = operations.getPositionAt(i + 1);
                PrefixedBytes op1 = operations.getOperation(i);
                if (op != null) {
                    if (op.sameBytes(op1)) {
                        if (end != from) {
                            throw new IllegalStateException(
                                    "Found a gap between file runs.");
                        }
                    } else {
                        int start1 = start;
                        builder.addPageEntry(start1, end, op);
                        op = op1;
                        start = from;
                    }
                } else {
                    op = op1;
                    start = from;
                }
                end = to;
            }
        }
        if (op != null) {
            int start1 = start;
            builder.addPageEntry(start1, end, op);
        }
        fieldPlcf = builder.build(wordStream);
    }

    /**
     * Adds an entry at the current position to the table of the current subdocument.
     */
    int writeFieldTable(ClassIdentifier identifier) {
        return subdocumentFor(
                paragraphList.currentLength()).getTopMargins().addEntry(
                paragraphList.currentIndex(), identifier);
    }

    @Override
    public int visit(ParagraphElement element)
            throws Exception {

        if (element.isBeforeBookmark() &&
                document.getShapes().size() > 0) {
            writePictureBullets();
        }
        RevisionTracker.visitBackward(element, this);
        writeText(styleFor(element),
                element.getCharProps(), plainFlags);
        return 0;
    }

    @Override
    public int visit(Footnote footnote) {
        paragraphList.popRun();
        return 0;
    }

    @Override
    public int visit(NamedObject named) {
        paragraphList.addStyleText(named.getName());
        return 0;
    }

    @Override
    public int visit(StartElement start) {
        paragraphList.addText(start.getName(), start.getFlags());
        return 0;
    }

    @Override
    public int visit(FormField field) {
        if (!FieldCodeTypes.isFormField(field.getFieldType())) {
            return 1;
        }
        FlagState flags = new FlagState();
        flags.hasData = true;
        flags.isSpecial = true;
        flags.pictureLocation = (int)dataStream.getPosition();
        textDepth++;
        writeText(field.getText(), field.getProperties(), flags);
        textDepth--;
        FormFieldIo.writeFormField(field, dataStreamWriter);
        return 0;
    }

    public int visit(FieldNode2 section) {
        levelStack.pop();
        return 0;
    }

    @Override
    public int visitLeave(TextRunNode body) {
        // The body's visitBefore calls visitLeave and its visitAfter calls visit.
        return visitEnter((FieldNode2) body);
    }

    @Override
    public int visitLeave(ListNode headerFooter) {
        return visit((FieldNode2) headerFooter);
    }

    @Override
    public int visit(GroupShape group) {
        return shapeHandler.visitNoop(group);
    }

    @Override
    public int visit(ContentNode line) {
        writeParagraphMark(sliceEncoder.encodeLine(
                line, createListStyle(),
                dataStreamWriter, (Integer)levelStack.peek(), 0));
        paragraphList.startRun();
        return 0;
    }

    @Override
    public int visit(TextNode text) {
        FlagState flags = plainFlags;
        if (MessageFormatter.areEqual(
                text.getText(), FormField.blankMarker)) {
            flags = styleFlags;
        }
        writeText(text.getText(),
                text.getRunProps(), flags);
        return 0;
    }

    @Override
    public int visit(Comment comment) {
        paragraphList.popRun();
        return 0;
    }

    @Override
    public int visit(IntValueRecord value) {
        commentTables.mapId(paragraphList.currentIndex(),
                value.getValue());
        return 0;
    }

    @Override
    public int visit(ToggleElement toggle) {
        writeFieldEnd(toggle.getIndex(), toggle.getProperties(),
                toggle.isEnabled());
        return 0;
    }

    @Override
    public int visit(IndexedElement indented) {
        commentTables.addEntry(paragraphList.currentIndex(),
                indented.getIndent2());
        return 0;
    }

    @Override
    public int visit(WrapperNode wrapper) {
        if (FieldCodeTypes.isCrossReference(wrapper.getIndex())) {
            writeHyperlink(wrapper);
        } else if (wrapper.getExtra() != null) {
            writeObjectSeparator(wrapper.getProperties(),
                    wrapper.getExtra().getIndex());
        } else {
            writeFieldSeparator(wrapper.getProperties());
        }
        return 0;
    }

    @Override
    public int visit(ShapeObject shape)
            throws Exception {
        return shapeHandler.visitShape(shape);
    }

    @Override
    public int visit(FieldBeginChar begin) {
        writeFieldStart(begin.getIndex(), begin.getProperties());
        return 0;
    }

    @Override
    public int visit(DocElement element) {

        if (isMasterDocument()) {
            return 0;
        }
        paragraphList.removeMark(element);
        return 0;
    }

    @Override
    public int visit(SymbolRun symbol) {
        writeText(symbol.getText(),
                symbol.getProperties(), styleFlags);
        return 0;
    }

    /**
     * Returns the current document.
     */
    Document2 getDocument() {
        return document;
    }

    /**
     * Writes the given story, if it has text, followed by an empty paragraph, and records its positions in the table.
     *
     * @return true if text has been written.
     */
    private boolean writeStoryText(int index, PositionTable table,
                      BinaryWritable visitor)
            throws Exception {
        if (paragraphList.runAt(index).getLength() > 0) {
            paragraphList.pushRun(index);
            table.addEntry(paragraphList.currentIndex(), visitor);
            new ParagraphElement(document).accept(this);
            table.addPosition(paragraphList.currentIndex() + 2);
            paragraphList.popRun();
            return true;
        }
        table.clear();
        return false;
    }

    @Override
    public ContentType load(ListBuilder builder)
            throws Exception {
        try {
            streamHolder = new TempFileSet(builder);
            context = builder;
            document = builder.owner;
            initStreams();
            writeDocument();
            createCompoundFile().save(builder.reader);
        } finally {
            streamHolder.deleteTempFiles();
        }
        return new ContentType("application/msword");
    }

    /**
     * Writes a field start character, or only counts the nesting for entry fields.
     */
    void writeFieldStart(int type, FormatProperties props) {
        byte code;
        if (FieldCodeTypes.isEntryField(type)) {
            textDepth++;
        } else {
            if (type == 0x5f) {
                code = (byte)0x93;
            } else {
                code = (byte)0x13;
            }
            BorderFlags flags = new BorderFlags(code & 0xFF, (byte)type & 0xFF);
            paragraphList.addSpan(flags);
        }
        writeText(FieldTags.deviceControl3, props, styleFlags);
    }

    /**
     * Writes a field end character, or only counts the nesting for entry fields.
     */
    void writeFieldEnd(int type, FormatProperties props,
                           boolean enabled) {
        if (!FieldCodeTypes.isEntryField(type)) {
            BorderFlags flags = new BorderFlags(0x15, 0x00);
            flags.setFirstFlag(enabled);
            if (type == 0x5f) {
                flags.setFourthFlag(true);
                flags.setSecondFlag(true);
                flags.setThirdFlag(true);
            }
            paragraphList.addSpan(flags);
        }
        writeText(FieldTags.negativeAck, props, styleFlags);
        if (FieldCodeTypes.isEntryField(type)) {
            textDepth--;
        }
    }

    void writeFieldSeparator(FormatProperties props) {
        writeSeparator(props, styleFlags);
    }

    /**
     * Writes a field separator that refers to an embedded object at the given location.
     */
    void writeObjectSeparator(FormatProperties props, int location) {
        FlagState flags = FlagState.createSet();
        flags.isObject = true;
        flags.isOle2 = true;
        flags.pictureLocation = location;
        writeSeparator(props, flags);
    }

    void addStoryEntry(WrapLayout entry) {
        subdocumentFor(paragraphList.currentLength())
                .getStore().addEntry(paragraphList.currentIndex(), entry);
    }

    void addTextEntry(Triple16 triple) {
        subdocumentFor(paragraphList.currentLength()).
                getTextTable().addEntry(paragraphList.currentIndex(), triple);
    }

    @Override
    public void visitStart(CustomXmlNode item) {
        paragraphList.addFont(item);
        writeText(FieldTags.SHAPE_START,
                new FormatProperties(), styleFlags);
    }

    void writePlainText(String text, FormatProperties props) {
        writeText(text, props, plainFlags);
    }

    void writeText(String text, FormatProperties props,
                         FlagState flags) {
        if (MessageFormatter.areEqual(text, "")) {
            return;
        }
        int start = paragraphList.currentIndex();
        paragraphList.appendText(text);
        int end = paragraphList.currentIndex();
        if (props == null) {
            props = characterProperties;
        }
        PrefixedBytes op = opStreamWriter.createOp(props,
                flags, textDepth > 0);
        paragraphList.addRange(start, end, op);
        characterProperties = props;
    }

    @Override
    public int visitLeave(ParagraphElement element) {

        ChangeFlags changes = defaultChanges;
        if (paragraphList.currentOffset() > 0) {
            changes = new ChangeFlags();
            changes.count = paragraphList.currentOffset();
            if (element.isWrappedByLayout() &&
                    paragraphList.currentOffset() > 1) {
                changes.changedC = true;
            }
        }
        // Tab stops are stored relative to the paragraph style's: stops the style already has are
        // dropped and style stops the paragraph lacks are cleared.
        Style paragraphStyle = element.getParagraphFormat().getCurrentStyle();
        TabStopList styleTabs = paragraphStyle == null ? null
                : (TabStopList) paragraphStyle.getParagraphProps().getAttr(1140);
        if (styleTabs != null) {
            element.getParagraphFormat().getTabStops().apply(styleTabs);
        }
        IndexedSubRecord frame = sessionHandler.createRecord(
                element.getParaProps(), changes);
        paragraphList.addFrame(frame);
        RevisionTracker.visitForward(element, this);
        return 0;
    }

    @Override
    public int visitLeave(Footnote footnote) {
        FootnoteLayout notes = footnoteStreamFor(
                footnote.getFootnoteType());
        notes.putEntry(paragraphList.currentIndex(),
                footnote.isAutoNumbered());
        String text;
        FormatProperties props;
        FlagState flags;
        if (footnote.isAutoNumbered()) {
            text = FieldTags.startOfText;
            props = footnote.getProperties();
            flags = styleFlags;
        } else {
            text = footnote.getCustomMark();
            props = footnote.getProperties();
            flags = plainFlags;
        }
        writeText(text, props, flags);
        paragraphList.pushRun(FootnoteLayout.columnCount(footnote.getFootnoteType()));
        notes.clearExtent(paragraphList.currentIndex());
        return 0;
    }

    public int visitEnter(FieldNode2 section) {
        levelStack.push(section.getDepth());
        return 0;
    }

    @Override
    public int visit(TextRunNode body) {
        return visit((FieldNode2) body);
    }

    @Override
    public int visitEnter(ListNode headerFooter) {
        return visitEnter((FieldNode2) headerFooter);
    }

    @Override
    public int visitLeave(GroupShape group) throws Exception {
        return shapeHandler.visitLeaf(group);
    }

    @Override
    public int visitLeave(ContentNode line) {
        paragraphList.endRun();
        return 0;
    }

    @Override
    public int visitLeave(Comment comment) {
        commentTables.addRecord(paragraphList.currentIndex(),
                comment);
        writeText(FieldTags.enquiry, comment.getProperties(), styleFlags);
        paragraphList.pushRun(3);
        commentTables.addEmptyText(paragraphList.currentIndex());
        return 0;
    }

    @Override
    public int visitLeave(ShapeObject shape)
            throws Exception {
        return shapeHandler.visitShapeGroup(shape);
    }

    @Override
    public int visitLeave(DocElement element) {
        if (isMasterDocument()) {
            return 0;
        }
        paragraphList.addMark(element);
        return 0;
    }

    /**
     * Writes the field separator, preceded by a bookmark if the field code has a \h switch.
     */
    void writeHyperlink(WrapperNode wrapper) {
        FieldBeginChar begin = (FieldBeginChar)wrapper.findPreviousSiblingOfType(16);
        ToggleElement toggle = (ToggleElement)wrapper.findSiblingOfType(18);
        if (begin != null && toggle != null) {
            ExpressionParser parser = ElementFactory2.create(
                    begin, wrapper, toggle).getFieldContext();
            if (parser.hasSpan("\\h")) {
                writeBookmark(parser.getItemText(0), wrapper.getProperties());
            }
        }
        writeFieldSeparator(wrapper.getProperties());
    }

    @Override
    public void visitEnd(CustomXmlNode item) {
        writeText(FieldTags.SHAPE_END,
                new FormatProperties(), styleFlags);
        paragraphList.removeFont(item);
    }

    @Override
    public int visitExit(CustomXmlNode item) {
        if (item.getLevel() == 1) {
            visitEnd(item);
        }
        return 0;
    }

    void pushStory(int type) {
        paragraphList.pushRun(type);
    }

    @Override
    public int visitEnter(CustomXmlNode item) {
        if (item.getLevel() == 1) {
            visitStart(item);
        }
        return 0;
    }

    /**
     * Writes a special character whose data, written to the data stream, names the given bookmark.
     */
    private void writeBookmark(String name, FormatProperties props) {
        FlagState flags = new FlagState();
        flags.hasData = true;
        flags.isSpecial = true;
        flags.pictureLocation = (int)dataStream.getPosition();
        textDepth++;
        writeText(Character.toString('\u0001'), props, flags);
        textDepth--;
        long start = dataStream.getPosition();
        dataStreamWriter.writeInt(0);
        dataStreamWriter.writeShort((short)0x44);
        dataStreamWriter.writeBytes(new byte[62]);
        dataStreamWriter.writeByte((byte)0x08);
        HyperlinkRecord record = new HyperlinkRecord(
                0, null, name, null);
        record.write(dataStreamWriter);
        long end = dataStream.getPosition();
        // Go back and fill in the length of the record written above.
        dataStream.seek(start);
        dataStreamWriter.writeInt((int)(end - start));
        dataStream.seek(end);
    }

    private String styleFor(ParagraphElement element) {
        if (element.isWrappedByLayout()) {
            return paragraphList.currentOffset() > 1
                    ? FieldTags.paragraphBreak
                    : FieldTags.bell;
        }
        if (element.isInLastSection()) {
            return element.getBookmark().isSectPrSeparate()
                    ? FieldTags.paragraphBreak
                    : FieldTags.sectionBreak;
        }
        return FieldTags.paragraphBreak;
    }

    private Stack levelStack;

    ListBuilder getContext() {
        return context;
    }

    void endSection() {
        paragraphList.popRun();
    }

    BinaryWriter getDataStreamWriter() {
        return dataStreamWriter;
    }

    int currentLevel() {
        return paragraphList.currentLength();
    }
}
