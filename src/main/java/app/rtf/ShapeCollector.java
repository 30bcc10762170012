/*
 * Traverses the document as a TreeBuilder visitor: collect builds an instance, runAll has each
 * section's layout accept it, and the visit callbacks track field nesting and the bookmark that
 * bounds the entries. emit receives fields and adds matching TC fields and caption entries, while
 * visitLeave handles each finished paragraph by trying the tab-switch style level, then the
 * outline level, and only then the paragraph style and its individual runs. The inRange flag, the
 * bookmark and the last caption paragraph are shared by all these paths and persist across
 * paragraphs and sections.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;
import pdf.StringUtil;

/**
 * Walks every section and collects table-of-contents entries into results. Entries are
 * RangeReference objects for paragraphs and runs, and TcField objects for matching
 * sequence fields.
 */
class ShapeCollector extends TreeBuilder {

    /**
     * Starts true when there is no bookmark switch; otherwise it becomes true only once the
     * bookmark start is met, and nothing resets it.
     */
    private boolean inRange;
    private Bookmark startEntry;
    private TocField2 context;
    /**
     * Paragraph of the last caption entry, used by addNode so the same paragraph is not added
     * twice in a row.
     */
    private ParagraphElement currentNode;
    private ArrayList results = new ArrayList();

    private ShapeCollector(TocField2 context) throws Exception {
        this.context = context;
        // If findBookmark gives null, inRange stays false, so heading-based entries are never
        // added, though TC fields and captions still are.
        if (context.hasBookmarkSwitch())
            this.startEntry = context.findBookmark();
        else
            this.inRange = true;
    }

    private int findIndex(Style style) {
        return ShapeCollector.findIndexChecked(style, this.context.getHeadingLevels());
    }

    private static int findIndexChecked(Style style, PageRange levels) {
        // Outline level 2 maps to 3, which is returned only if the heading range covers 3, else
        // -1.
        int level = ShapeCollector.popIfType(style.getListFormat().getOutlineLevel());
        return (levels.inRange(level)) ? level : -1;
    }

    private int findIndexOf(RtfNode node) {
        return ShapeCollector.findIndexOfChecked(node, this.context.getHeadingLevels());
    }

    static int findIndexOfChecked(RtfNode node, PageRange levels) {
        int level = -1;
        var props = node.getProperties();
        var styles = node.getCharProps().getBulletStyles();
        // The property's column count is used as the index into the bullet styles, with 10 passed
        // to getStyleOrFallback; the level comes from the style found under that style's name, or
        // -1 if none is found.
        int styleIndex = props.getColumnCount();
        var baseStyle = styles.getStyleOrFallback(styleIndex, 10);
        var style = styles.findStyle(baseStyle.getName(), false);
        if (style != null) {
            level = ShapeCollector.findIndexChecked(style, levels);
        }
        return level;
    }

    // Extends the run over the following runs that have the same level.
    private Attribute2 findAnchor(TextNode run, int level) {
        if (run == null) {
            return null;
        }
        // Type 15 siblings are runs checked for level, type 27 ends the span, and other sibling
        // types are passed over without ending it.
        for (Attribute2 node = run.getNextSibling();
             node != null; node = node.getNextSibling()) {
            int kind = node.getType();
            if (kind == 15) {
                TextNode next = (TextNode) node;
                // The first run at another level ends the span, so the result is the last
                // consecutive run at this level.
                if (level != this.findIndexOf((RtfNode) next)) {
                    return run;
                }
                run = next;
            } else if (kind == 27) {
                return run;
            }
        }
        return run;
    }

    static ArrayList collect(TocField2 context) throws Exception {
        var collector = new ShapeCollector(context);
        collector.runAll();
        return collector.getResults();
    }

    private void addNode(ParagraphElement paragraph, int level, Attribute2 start, Attribute2
            end) {
        // Only the last caption paragraph is compared, so two sequence fields in one paragraph
        // give one entry.
        if (this.currentNode != paragraph) {
            ListUtils.append(this.results,
                    new RangeReference(paragraph, new ColumnRange(level, start, end)));
            this.currentNode = paragraph;
        }
    }

    private void addEntry(ParagraphElement paragraph, ColumnRange range) {
        ListUtils.append(this.results, new RangeReference(paragraph, range));
    }

    private void visitShape(SequenceField field) {
        if (this.context.hasCaptionSwitches()) {
            if (StringUtil.equals(field.getSequenceName(),
                    this.context.getCaptionLabel()) || StringUtil.equals(
                    field.getSequenceName(), this.context.getAnnotationLabel())) {
                ParagraphElement paragraph = field.getStart()
                        .getParagraphElement();
                // The entry spans from just after the field's end when an annotation label is set,
                // else from the paragraph's first child, through its last child, at level 0.
                Attribute2 start = (StringUtil.hasText(
                        this.context.getAnnotationLabel())) ? field.getEnd()
                        .getNextSibling() : paragraph.getFirstChild2();
                Attribute2 end = paragraph.getLastChild2();
                this.addNode(paragraph, 0, start, end);
            }
        }
    }

    private void addIfMatch(TcField field) {
        if (this.context.usesEntryFields()) {
            if (this.context.getEntryFieldLevels()
                    .inRange(field.getLevel())) {
                // An empty type identifier accepts every TC field whose level is in the set.
                // Otherwise the field's type identifier must equal it.
                if (!StringUtil.hasText(this.context.getEntryTypeId()) ||
                        StringUtil.equals(field.getTypeId(),
                                this.context.getEntryTypeId())) {
                    ListUtils.append(this.results, field);
                }
            }
        }
    }

    /**
     * Outside the bookmark range, only the paragraph holding the bookmark start gets an entry,
     * starting at the bookmark start with no end node. The true result stops the later checks in
     * processNode and scanChildren.
     */
    private boolean tryAddIndex(ParagraphElement paragraph, int level) {
        var added = false;
        if (PageRange.isSingleDigit(level)) {
            if (this.inRange) {
                added = true;
                this.addEntry(paragraph, new ColumnRange(level));
            } else if (this.startEntry != null) {
                if (this.startEntry.getBookmarkStart().getParentNode() == paragraph) {
                    added = true;
                    this.addEntry(paragraph, new ColumnRange(level,
                            this.startEntry.getBookmarkStart(), null));
                }
            }
        }
        return added;
    }

    /**
     * Recurses into composite nodes; a type 9 node equal to the bookmark start turns inRange on,
     * and a type 10 node equal to the bookmark end stops the search, with true passed back up
     * through every level.
     */
    private boolean visitGroup(ParentNode group) throws Exception {
        if (this.startEntry == null) {
            return false;
        }
        Iterator iterator = group.childNodes().iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            var node = (Attribute2) iterator.next();
            if (node.isComposite()) {
                found = this.visitGroup((ParentNode) node);
            } else {
                int kind = node.getType();
                if (kind == 9) {
                    this.inRange = this.inRange || node == this.startEntry.getBookmarkStart();
                } else if (node.getType() == 10) {
                    found = node == this.startEntry.getBookmarkEnd();
                }
            }
            if (found) {
                break;
            }
        }
        return found;
    }

    private boolean visitAndAdd(LineBreakScanner scanner, TextNode run) {
        if (!this.inRange) {
            return false;
        }
        // The scanner gives the run's level; only single-digit levels produce an entry, spanning
        // from this run to the last following run at the same level.
        int level = scanner.findBreakPosition(run);
        boolean found = PageRange.isSingleDigit(level);
        if (found) {
            Attribute2 anchor = this.findAnchor(run, level);
            ColumnRange range = new ColumnRange(level, run, anchor);
            this.addEntry(run.getParagraphElement(), range);
        }
        return found;
    }

    // Maps a zero-based level 0-8 to a TOC level 1-9; anything else gives -1.
    private static int popIfType(int i) {
        switch (i) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                return -1;
        }
    }

    private void processNode(ParagraphElement paragraph) throws Exception {
        // The tab-switch style mapping is tried first and the outline level second; children are
        // scanned only when neither added an entry.
        var matched = this.matchesFirst(paragraph);
        if (!matched && !(this.checkCode(paragraph))) {
            this.scanChildren(paragraph);
        }
    }

    private boolean matchesFirst(ParagraphElement paragraph) {
        if (!this.context.hasTabSwitch()) return false;
        // With the tab switch, the level comes from the paragraph style's name through the TOC
        // field's style-to-level mapping.
        return this.tryAddIndex(paragraph, this.context.getEntryLevel(paragraph.getParagraphStyle()
                .getName()));
    }

    private boolean checkCode(ParagraphElement paragraph) {
        var entry = false;
        if (this.context.usesOutlineLevels()) {
            var iCode = popIfType
                    (paragraph.getParagraphFormat().getOutlineLevel());
            // The outline level is mapped like style levels and must fall within the heading range
            // before tryAddIndex is tried.
            if (this.context.getHeadingLevels().inRange(iCode)) {
                entry = this.tryAddIndex(paragraph, iCode);
            }
        }
        return entry;
    }

    private boolean isStart(Attribute2 node) {
        return this.startEntry != null &&
                (node == this.startEntry.getBookmarkStart());
    }

    private void scanChildren(ParagraphElement paragraph) throws Exception {
        // Scanning runs only without caption switches, and when there is no tab switch or the omit
        // switch is also set.
        if (!this.context.hasCaptionSwitches() && (!this.context.hasTabSwitch() ||
                this.context.hasOmitSwitch())) {
            // A paragraph whose style gives a level is added whole; only otherwise are its runs
            // examined one by one.
            if (!this.tryAddIndex(paragraph, this.findIndex(paragraph.getParagraphStyle()))) {
                var scanner = new LineBreakScanner(this.context.getHeadingLevels());
                var iterator = paragraph.childNodes().iterator();
                while (iterator.hasNext()) {
                    var node = (Attribute2) iterator.next();
                    var kind = node.getType();
                    if (!node.isComposite()) {
                        if (kind == 15)
                            this.visitAndAdd(scanner, (TextNode) node);
                        else if (kind == 9) {
                            if (this.isStart(node))
                                this.inRange = true;
                        } else {
                            // Reaching the bookmark end, directly or inside a group, stops the
                            // scan of this paragraph but leaves inRange set.
                            if (kind == 10 &&
                                    this.isEnd(node)) {
                                break;
                            }
                        }
                    } else {
                        if (this.visitGroup((ParentNode) node)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    private boolean isEnd(Attribute2 node) throws Exception {
        return this.startEntry != null &&
                (node == this.startEntry.getBookmarkEnd());
    }

    private void runAll() throws Exception {
        Iterator<SectionNode> iterator = this.context.getDocument2().getChunkCollection()
                .iterator();
        while (iterator.hasNext()) {
            SectionNode section = iterator.next();
            // A false result from accept ends the walk over the remaining sections.
            if (!section.getLayout().accept(this)) {
                break;
            }
        }
    }

    @Override
    public int visit(NamedObject node) throws Exception {
        // Returns 2 rather than 0 when the node is the bookmark end.
        return (isEnd(node)) ? 2 : 0;
    }

    @Override
    public int visit(StartElement node) {
        this.inRange = this.inRange || isStart(node);
        return 0;
    }

    @Override
    public int visit(ToggleElement element) {
        // A '\r' index calls exit, pairing with enter in visit(FieldBeginChar); while isNested is
        // true, other elements are not passed to the base visitor.
        if (element.getIndex() == '\r') {
            this.exit();
            return 0;
        }
        if (this.isNested()) {
            return 0;
        }
        return super.visit(element);
    }

    @Override
    public int visit(WrapperNode node) {
        if (this.isNested())
            return 0;
        return super.visit(node);
    }

    @Override
    public int visit(FieldBeginChar fieldChar) {
        // A '\r' index calls enter; while nested, other field characters are not passed on to the
        // base visitor.
        if (fieldChar.getIndex() == '\r') {
            this.enter();
            return 0;
        }
        if (this.isNested())
            return 0;
        return super.visit(fieldChar);
    }

    @Override
    protected void emit(Field field) {
        // Type 9 fields are handled as TcField and type 12 as SequenceField; other types are
        // ignored.
        switch (field.getFieldType()) {
            case 9:
                this.addIfMatch((TcField) field);
                break;
            case 12:
                this.visitShape((SequenceField) field);
                break;
        }
    }

    @Override
    public int visitLeave(ParagraphElement paragraph) throws Exception {
        // Paragraphs are handled after their children, except while nested and for the paragraph
        // containing the TOC field's start.
        if (this.isNested()) return 0;
        if (this.context.getStart().getParagraphElement() == paragraph) return 0;
        this.processNode(paragraph);
        return 0;
    }

    ArrayList getResults() {
        // Returns the collector's own list rather than a copy.
        return this.results;
    }
}
