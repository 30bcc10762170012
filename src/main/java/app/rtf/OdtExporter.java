/*
 * Writes a Document2 as an OpenDocument text package, plain or template as the context version
 * chooses. load sets up the context, creates style registries and helper writers that each receive
 * this exporter, then runs the package, properties, styles, manifest and settings writers. Visitor
 * callbacks hand each node type to one helper, and the helpers share state through the accessors
 * here: in-element flags, depth counters, the current section writer, parent, run and page, and
 * listLevel, which names the story in progress. Leaving the Document2 clears output and lets
 * PackageWriter2 write all parts.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;

class OdtExporter extends RecordVisitor implements DocumentLoader2 {

	private boolean inTable;

	boolean isInTable() {
		return inTable;
	}
	
	private boolean inParagraph;
	private boolean inFootnote;
	private boolean inSection;
	private boolean inBookmark;
	private boolean inHyperlink;
	
	private ItemRegistry2 styleMap;
	private ItemRegistry2 tableStyles;
	private ItemRegistry2 frameStyles;
	private FieldWriter textHandler;
	private ShapeExporter frameHandler;
	private FormControlWriter listHandler;
	private OdtSectionWriter bookmarkHandler;
	private ListWriter paragraphHandler;
	private BookmarkWriter fieldHandler;
	private FootnoteHandler imageHandler;	
	private HeaderFooterStyle noteHandler;	
	private AnnotationHandler annotationHandler;
	private RunConverter sectionHandler;
	private TableWriter shapeHandler;
	private PackageWriter2 documentHandler;
	private boolean pendingBreak;
	
	boolean isPendingBreak() {
		return pendingBreak;
	}
	
	private int pageCount;

	int getPageCount() {
		return pageCount;
	}
	
	private HashMap styleRegistry;
	private ShapeList output;
	private Attribute2 currentParent;
	private ParagraphElement currentPage;
	/**
	 * The package being built: createSection adds every section entry to it, and initHandlers ends
	 * by writing it through context.reader.
	 */
	private OdfPackage fontRegistry;

	Attribute2 getCurrentParent() {
		return currentParent;
	}
	
	private ListBuilder context;

	SectionNode getCurrentRun() {
		return currentRun;
	}
	
	private SectionNode currentRun;
	private OdfDocumentWriter currentSection;

	OdfDocumentWriter getCurrentSection() {
		return currentSection;
	}
	
	/**
	 * Names the story in progress; the story tests and isWritingStyles read it, and resetState
	 * keeps it.
	 */
	private int listLevel;

	int getListLevel() {
		return listLevel;
	}
	private int tableColumn;

	int getTableColumn() {
		return tableColumn;
	}
	
	private int tableRow;

	int getTableRow() {
		return tableRow;
	}
	
	private int tableDepth;

	int getTableDepth() {
		return tableDepth;
	}
		
	private int paragraphDepth;

	int getParagraphDepth() {
		return paragraphDepth;
	}

	int getTableCellIndex() {
		return tableCellIndex;
	}

	int getSpanDepth() {
		return spanDepth;
	}

	int getHyperlinkDepth() {
		return hyperlinkDepth;
	}

	int getNoteDepth() {
		return noteDepth;
	}

	int getDrawDepth() {
		return drawDepth;
	}

	ArrayList getFrames() {
		return frames;
	}

	ArrayList getFootnotes() {
		return footnotes;
	}

	ArrayList getSections() {
		return sections;
	}

	boolean isInSection() {
		return inSection;
	}

	boolean isInBookmark() {
		return inBookmark;
	}

	int getFrameDepth() {
		return frameDepth;
	}

	int getSectionDepth() {
		return sectionDepth;
	}

	HashMap getStyleRegistry() {
		return styleRegistry;
	}

	int getBookmarkDepth() {
		return bookmarkDepth;
	}

	boolean isInParagraph() {
		return inParagraph;
	}

	boolean isInFootnote() {
		return inFootnote;
	}

	boolean isInHyperlink() {
		return inHyperlink;
	}

	ItemRegistry2 getStyleMap() {
		return styleMap;
	}

	ParagraphElement getCurrentPage() {
		return currentPage;
	}

	ShapeList getOutput() {
		return output;
	}

	

	ItemRegistry2 getTableStyles() {
		return tableStyles;
	}

	
	ItemRegistry2 getFrameStyles() {
		return frameStyles;
	}
	
	/**
	 * True only for a Style whose type is 1 or 4 and whose base index is 4095, and never when skip
	 * is set; any other object gives false.
	 */
	static boolean isTableLike(Object style, boolean skip) {
		if (!(style instanceof Style)) return false;
		Style value = (Style)style;
		return ((((!skip && (value.getType() == 1 || value
				.getType() == 4)) && value.getBaseIndex() == 4095)));
	}

	/**
	 * Returns context.owner, which for a blank document is the updated deep copy made in
	 * initContext, not the caller's original.
	 */
	Document2 getDocument() {
		return context.owner;
	}

	private int tableCellIndex;
	private int spanDepth;
	private int hyperlinkDepth;

	void setHyperlinkDepth(int value) {
		hyperlinkDepth = value;
	}

	private int drawDepth;
	private int noteDepth;
	private int frameDepth;

	void setFrameDepth(int value) {
		frameDepth = value;
	}

	private ArrayList frames;
	private ArrayList footnotes;
	private ArrayList sections;
	private int sectionDepth;
	private int bookmarkDepth;
	private boolean ready;
	
	boolean isReady() {
		return ready;
	}

	void setTableRow(int value) {
		tableRow = value;
	}

	void setPageCount(int value) {
		pageCount = value;
	}

	void setPendingBreak(boolean value) {
		pendingBreak = value;
	}

	/**
	 * Nothing happens on this callback for a TextRunNode; its state update is done in visitLeave.
	 */
	@Override
	public int visit(TextRunNode list) {
		return 0;
	}

	/**
	 * Each callback forwards to one helper and hands that helper's result back to the visitor
	 * unchanged. For tables, rows, cells, footnotes, comments, sections and group shapes, visit
	 * calls the end-named helper method and visitLeave the start- or export-named one, so each
	 * pair must be changed together.
	 */
	@Override
	public int visit(ParagraphElement flow) {
		return paragraphHandler.exportBlock(flow);
	}

	@Override
	public int visit(Footnote note) {
		return imageHandler.endNote(note);
	}

	@Override
	public int visit(NamedObject mark) {
		return fieldHandler.visitBookmark(mark);
	}

	@Override
	public int visit(Document2 document) {
		return listHandler.writeEnd();
	}

	@Override
	public int visit(StartElement record) throws Exception {
		return fieldHandler.visitBookmarkRange(record);
	}

	@Override
	public int visit(TableElement section) {
		return shapeHandler.endTable(section);

	}

	@Override
	public int visit(GroupShape group) {
		return frameHandler.endShape(group);

	}

	@Override
	public int visit(ContentNode row) {
		return shapeHandler.endRow(row);

	}

	@Override
	public int visit(ElementNode cell) {
		return shapeHandler.endCell(cell);
	}

	@Override
	public int visit(TextNode text) {
		return sectionHandler.convertText(text);

	}

	@Override
	public int visit(Comment comment) {
		return annotationHandler.endElement(comment);

	}

	@Override
	public int visit(ToggleElement field) {
		return textHandler.visitFieldEnd(field);

	}

	@Override
	public int visit(SectionNode run) {
		return bookmarkHandler.visitSectionEnd(run);

	}

	@Override
	public int visit(WrapperNode object) {
		return textHandler.visitText(object);

	}

	/**
	 * Every ShapeObject is cast to DrawingShape here, so another ShapeObject subtype throws
	 * ClassCastException.
	 */
	@Override
	public int visit(ShapeObject shape) {
		return frameHandler.endShape((DrawingShape)shape);

	}

	@Override
	public int visit(FieldBeginChar field) {
		return textHandler.visitFieldStart(field);

	}

	@Override
	public int visit(SymbolRun symbol) {
		return sectionHandler.convertText(symbol);
	}

	/**
	 * inParagraph becomes true only when the run style's section start equals 2, and
	 * currentParent, set by updateParent, is cleared.
	 */
	@Override
	public int visitLeave(TextRunNode list) {
		inParagraph = list.getTextStyle().buildText().getSectionStart() == 2;
		this.currentParent = null;
		return 0;
	}

	@Override
	public int visitLeave(ParagraphElement flow) {
		return paragraphHandler.exportParagraph(flow);
	}

	@Override
	public int visitLeave(Footnote note) {
		return imageHandler.beginNote(note);
	}

	/**
	 * Output collected during visiting is cleared before PackageWriter2 writes all parts.
	 */
	@Override
	public int visitLeave(Document2 document) throws Exception {
		output.clear();
		return documentHandler.writeAll();
	}

	@Override
	public int visitLeave(TableElement section) {
		return shapeHandler.startTable(section);
	}

	@Override
	public int visitLeave(GroupShape group) throws Exception {
		return frameHandler.exportShape(group);
	}

	@Override
	public int visitLeave(ContentNode row) {
		return shapeHandler.startRow(row);
	}

	@Override
	public int visitLeave(ListNode list) {
		return noteHandler.endHeaderFooter(list);
	}

	@Override
	public int visitLeave(ElementNode cell) {
		return shapeHandler.startCell(cell);
	}

	@Override
	public int visitLeave(Comment comment) {
		return annotationHandler.startElement(comment);
	}

	@Override
	public int visitLeave(SectionNode run) {
		return bookmarkHandler.visitSectionStart(run);
	}

	@Override
	public int visitLeave(ShapeObject shape) throws Exception {
		return frameHandler.exportShape(shape);
	}

	@Override
	public int visitEnter(ListNode list) {
		return noteHandler.startHeaderFooter(list);
	}

	/**
	 * initContext must run first because getMimeType and the helpers read the context; the
	 * returned ContentType carries the same MIME type that is written into the manifest and
	 * package.
	 */
	@Override
	public ContentType load(ListBuilder context) throws Exception {
		initContext(context);
		this.ready = false;

		inParagraph = false;
		inFootnote = false;

		this.output = new ShapeList();

		initHandlers();
		return new ContentType(getMimeType());
	}

	private void initContext(ListBuilder context) throws Exception {
		this.context = context;
		// A blank owner is replaced by the copy, so the caller's document is not changed and every
		// later read of context.owner sees the copy.
		if (this.context.owner.isBlank()) {
			// export a deep copy whose fields have been updated
			Document2 copy = (Document2)this.context.owner.deepClone(true);
			copy.updateFields();
			this.context.owner = copy;
		}
	}

	/**
	 * True when run sits inside a FieldNode2 ancestor whose depth is exactly 1; no such ancestor
	 * gives false.
	 */
	static boolean isSectionStart(Attribute2 run) {
		FieldNode2 field = (FieldNode2)run.getAncestor(FieldNode2.class);
		return field != null && field.getDepth() == 1;
	}

	/**
	 * The registries, lists and fontRegistry exist before PackageWriter2 and the other writers
	 * run, because those writers work through this exporter and createSection adds to
	 * fontRegistry; writePackage is called last, after every writer here has run.
	 */
	private void initHandlers() throws Exception {
		this.tableStyles = new ItemRegistry2();
		this.styleMap = new ItemRegistry2();
		this.frameStyles = new ItemRegistry2();
		this.frames = new ArrayList();
		this.footnotes = new ArrayList();
		this.sections = new ArrayList();

		this.textHandler = new FieldWriter(this);
		this.frameHandler = new ShapeExporter(this);
		this.listHandler = new FormControlWriter(this);
		this.bookmarkHandler = new OdtSectionWriter(this);
		this.paragraphHandler = new ListWriter(this);
		this.fieldHandler = new BookmarkWriter(this);
		this.imageHandler = new FootnoteHandler(this);
		this.noteHandler = new HeaderFooterStyle(this);
		this.sectionHandler = new RunConverter(this);
		this.shapeHandler = new TableWriter(this);

		this.annotationHandler = new AnnotationHandler(this);

		this.styleRegistry = new HashMap();
		this.fontRegistry = new OdfPackage();
		this.documentHandler = new PackageWriter2(this);

		this.documentHandler.finish();
		new DocumentPropertiesWriter(this).writeAll();
		// sections is emptied after the finish and properties writers, so the styles, manifest and
		// settings writers and the later visiting start from an empty list.
		sections.clear();

		new StylesWriter2(this).writeStylesXml();

		new ManifestWriter(this).writeManifest(getMimeType());

		new SettingsWriter(this).write();
		fontRegistry.writePackage(this.context.reader, getMimeType());
	}

	/**
	 * Maps context version 60 to the text MIME type and 61 to the template type; any other value
	 * throws IllegalStateException, which load and initHandlers let propagate.
	 */
	private String getMimeType() {
		int saveFormat = context.getVersion();

		String mimeType;
		switch (saveFormat) {
		default:
			throw new IllegalStateException("Unexpected save format type.");
		case 60:
			mimeType = "application/vnd.oasis.opendocument.text";
			break;
		case 61:
			mimeType = "application/vnd.oasis.opendocument.text-template";
			break;
		}
		return mimeType;
	}

	/**
	 * context.context must be a FormatSaveOptions; anything else throws ClassCastException.
	 */
	FormatSaveOptions getSettings() {
		return (FormatSaveOptions)this.context.context;
	}

	/**
	 * Index 0 means no style and gives null. Otherwise the entry's name is looked up in
	 * tableStyles, and the entry is passed to indexOf only when that name is not found there; the
	 * name is returned either way.
	 */
	String registerStyle(StyleDefaults styleCollection,
								 int styleIndex,
								 boolean fromParaIndex) {
		if (styleIndex == 0) return null;
		StyleEntry info =
				StyleNames.getArrowHead(styleCollection,
												 styleIndex,
												 fromParaIndex);
		if (this.tableStyles.findInList(info.getName(),
										null,
										false,
										false) == null)
			this.tableStyles.indexOf(info, false, false);
		return info.getName();
	}

	/**
	 * A node that is not last in its parent becomes currentParent itself. A last node hands over
	 * its parent instead, or null when that parent is a TextRunNode and run has a parent other
	 * than a Document2.
	 */
	void updateParent(Attribute2 node,
								 SectionNode run) {
		if (node.isLastInParent()) {
			boolean inField = node.getParentNode() instanceof TextRunNode
									  && run.getParentNode() != null
									  && !(run.getParentNode() instanceof Document2);
			node = inField ? null : node.getParentNode();
		}
		this.currentParent = node;
	}

	void setInSection(boolean value) {
		this.inSection = value;
	}

	void setInBookmark(boolean value) {
		this.inBookmark = value;
	}

	/**
	 * Each call creates a new entry, makes its writer the current section and registers the entry
	 * in the package; pretty-printing follows the save options.
	 */
	OdfDocumentWriter createSection(String entryName) {
		PictureFile entry = new PictureFile(entryName);
		this.currentSection = new OdfDocumentWriter(entry,
														  getSettings().isPrettyFormat());
		this.fontRegistry.getEntries().addItem(entry);
		return this.currentSection;
	}

	void setInTable(boolean value) {
		this.inTable = value;
	}

	void setCurrentPage(ParagraphElement value) {
		this.currentPage = value;
	}

	void setReady(boolean value) {
		this.ready = value;
	}

	OdfPackage getFontRegistry() {
		return fontRegistry;
	}

	void setDrawDepth(int value) {
		drawDepth = value;
	}

	void setCurrentRun(SectionNode value) {
		currentRun = value;
	}

	void setListLevel(int value) {
		listLevel = value;
	}

	void setInFootnote(boolean value) {
		this.inFootnote = value;
	}

	void setTableColumn(int value) {
		tableColumn = value;
	}

	void setInParagraph(boolean value) {
		inParagraph = value;
	}

	void setTableDepth(int value) {
		tableDepth = value;
	}

	void setInHyperlink(boolean value) {
		this.inHyperlink = value;
	}

	void setParagraphDepth(int value) {
		this.paragraphDepth = value;
	}

	void ignoreIndex(int ignore) {
	}

	void setTableCellIndex(int value) {
		this.tableCellIndex = value;
	}

	void setSpanDepth(int value) {
		this.spanDepth = value;
	}

	void setNoteDepth(int value) {
		this.noteDepth = value;
	}

	void setBookmarkDepth(int value) {
		this.bookmarkDepth = value;
	}

	void setSectionDepth(int value) {
		this.sectionDepth = value;
	}

	// listLevel and tableColumn are kept
	void resetState() {
		this.pageCount = 0;
		this.tableRow = 0;
		this.paragraphDepth = 0;
		this.tableCellIndex = 0;
		this.spanDepth = 0;
		this.hyperlinkDepth = 0;
		this.tableDepth = 0;
		this.setFrameDepth(0);
		this.sectionDepth = 0;
		this.drawDepth = 0;
		this.bookmarkDepth = 0;
		this.noteDepth = 0;
	}

	/**
	 * Story tests on listLevel: 0 passes isBodyStory and isNoteStory but not isTableStory, 1
	 * passes body and table, 4 only note, 5 only table.
	 */
	boolean isBodyStory() { 
		return this.listLevel == 0 || this.listLevel == 1;
	}
	
	boolean isNoteStory() {
		return this.listLevel == 0 || this.listLevel == 4;
	}

	boolean isTableStory() {
		return this.listLevel == 5 || this.listLevel == 1;
	}	

	/**
	 * True during the automatic-styles pass, which StyleWriter runs at list level 0; section
	 * writers then emit styles and open no elements.
	 */
	boolean isWritingStyles() {
		return this.listLevel == 0;
	}
}
