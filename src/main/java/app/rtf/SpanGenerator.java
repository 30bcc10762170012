/*
 * Turns document nodes into layout spans whose formatting comes from a StyleBuilder and is
 * interned before it is attached. createSpan picks the end mark for a paragraph or table row, and
 * splitSpans cuts a run's text into one span per TextRunWriter token. createNode and createBlock
 * wrap other node kinds. Table geometry is computed lazily, once per table, by computeLayout and
 * kept in spanCache under the table, each row and each cell; nodeCache keeps one SavedFormatState
 * per text-properties key until initCaches replaces both maps.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ListUtils;
import pdf.Angles;

class SpanGenerator {

    private StyleBuilder converter;
    private TextFormatting settings;
    /**
     * Maps a table to a Range of its spans, a row to (remaining, start index) and a cell to its
     * single offset.
     */
    private HashMap spanCache;
    private HashMap nodeCache;


    /**
     * When look asks for emboss, the intern tables are dropped and the StyleBuilder gets null
     * fonts; a null look keeps them.
     */
    SpanGenerator(Document2 fields, TextFormatting look, InternTables fonts) {
        this.settings = look;
        if (fonts != null && look != null && look.isEmboss())
            fonts = null;
        this.converter = new StyleBuilder(fields, fonts);
        initCaches();
    }


    /**
     * Equal keys get the same SavedFormatState, so runs that share text properties share state
     * until initCaches clears the map.
     */
    private SavedFormatState getOrCreateNode(TextProperties3 key) {
        Object value = this.nodeCache.get(key);
        if (value == null) {
            value = new SavedFormatState(key);
            this.nodeCache.put(key, value);
        }
        return (SavedFormatState)value;
    }

    private BreakCharacter buildFieldSpan(ParagraphElement node) {
        BreakCharacter key = new BreakCharacter(NodeKinds.SPLIT_PARAGRAPH_MARK);
        // The section options and page setup are attached only when the owner is a TextRunNode. The owner's
        // parent must then be a SectionNode, or the cast throws.
        if (node.getParentNode() instanceof TextRunNode) {
            key.setFormatOptions(FormatOptions2.ensureInstance(this.converter.buildSectionStyleFor((Document2) node.getDocument())));
            key.setShapeProps(ShapeProperties.getOrCreate(this.converter.buildTableStyleFor((SectionNode)node.getParentNode().getParentNode())));
        }
        return key;
    }

    /**
     * The last row of a table gets TABLE_END and every other row gets ROW_END. The row's cached
     * start and end are set before interning, so the interned settings carry them. The last row
     * also gets one tab stop per value of the table Range, converted by Angles.fiftyToInt; for
     * example, three spans give three stops. When settings exist and are bold, the tab stops are
     * an empty array instead.
     */
    private BreakCharacter buildParagraphSpan(ContentNode node) {
        BreakCharacter result = new BreakCharacter(node.isLastChild() ? NodeKinds.TABLE_END : NodeKinds.ROW_END);
        result.setFormatSettings(this.converter.buildRowStyleFor(node));
        Range layout = getLayoutInfo(node);
        result.getFormatSettings().setStart(layout.getStart());
        result.getFormatSettings().setEnd(layout.getEnd());
        result.setFormatSettings(FormatSettings.intern(result.getFormatSettings()));
        if (node.isLastChild()) {
            StyleFormat style = this.converter.buildImageStyleFor((TableElement)node.getParentNode());
            if (this.settings == null || !this.settings.isBold()) {
                int[] texts = getLayoutInfo(node.getParentTable()).getValues();
                style.setTabStops(new int[texts.length]);
                for (int trackIndex = 0; trackIndex < texts.length; trackIndex++)
                    style.getTabStops()[trackIndex] = Angles.fiftyToInt(texts[trackIndex]);
            } else {
                style.setTabStops(new int[0]);
            }
            result.setStyleFormat(StyleFormat.intern(style));
        }
        return result;
    }

    /**
     * The table key doubles as the done marker, so each table is measured once per cache lifetime.
     * Cells are visited in sibling order right after their row is loaded, because nextOffset is
     * called once per cell and the tracker keeps its state between calls.
     */
    private void computeLayout(TableElement table) {
        if (this.spanCache.containsKey(table))
            return;
        WidthLayout tracker = new WidthLayout(table);
        for (ContentNode row = table.getFirstRow(); row != null; row = row.getNext()) {
            tracker.load(row);
            this.spanCache.put(row, new Range(tracker.getRemaining(), tracker.getStartIndex()));
            for (ElementNode author = row.getFirstCell(); author != null; author = author.getNextCell())
                this.spanCache.put(author, new Range(tracker.nextOffset()));
        }
        this.spanCache.put(table, new Range(tracker.getSpans()));
    }

    /**
     * Shape properties are added only when the parent's node type is 3, and then the grandparent
     * must be a SectionNode or the cast throws.
     */
    private BreakCharacter buildLinkSpan(ParagraphElement field) {
        BreakCharacter props = new BreakCharacter(21857);
        if (field.getParentNode().getNodeType() == 3)
            props.setShapeProps(ShapeProperties.getOrCreate(this.converter.buildTableStyleFor((SectionNode)field.getParentNode().getParentNode())));
        return props;
    }

    /**
     * The line count is the single offset that computeLayout cached for the parent block, and the
     * format is interned only after that value is set.
     */
    private BreakCharacter buildTabSpan(ParagraphElement node) {
        BreakCharacter res = new BreakCharacter(NodeKinds.CELL_END);
        res.setParagraphFormat(this.converter.buildTableCellStyleFor(node));
        int width = getLayoutInfo(node.getParentBlock()).getFirst();
        res.getParagraphFormat().setLineCount(width);
        res.setParagraphFormat(ParagraphFormat.intern(res.getParagraphFormat()));
        return res;
    }

    /**
     * Measures the whole enclosing table first so the lookup can succeed; a node that
     * computeLayout never stored yields null.
     */
    private Range getLayoutInfo(Attribute2 node) {
        computeLayout(ShapeUtil.toGroupShape(node));
        return (Range)this.spanCache.get(node);
    }

    /**
     * The first child reached through getNextSiblingOrLeaf that fails ShapeUtil.isGroupType gives
     * false. If all children pass, or there are none, the result is true only for a paragraph in
     * the last section that is not before a bookmark. For example, a childless paragraph in an
     * earlier section gives false, so createBlock keeps it.
     */
    private static boolean isEmptyRun(ParagraphElement node) {
        for (Attribute2 current = node.getFirstChild2(); ; current = current.getNextSiblingOrLeaf()) {
            if (current == null)
                return (node.isInLastSection() && !node.isBeforeBookmark());
            if (!ShapeUtil.isGroupType(current))
                return false;
        }
    }

    /**
     * Node type 6 is treated as a table row; any other node must be a ParagraphElement or the cast
     * throws. Every span then gets interned cell metrics, paragraph properties and its nesting
     * depth.
     */
    BreakCharacter createSpan(Attribute2 node) {
        BreakCharacter span;
        if (6 == node.getNodeType()) {
            span = buildParagraphSpan((ContentNode)node);
        } else {
            ParagraphElement field = (ParagraphElement)node;
            // Order matters here. A marked field that passes both tests becomes a field span,
            // never a link span.
            // The last paragraph of a story (header or footer, note, comment, text box, or the
            // document's last one) gets the story end mark, the last one of a section the break.
            if (field.endsBlock() && (field.isInsideListNode() || field.isFootnoteOwner()
              || field.isCommentOwner() || field.isShapeOwner() || field.isBeforeBookmark())) {
                span = buildFieldSpan(field);
            } else if (field.endsBlock() && field.isInLastSection()) {
                span = buildLinkSpan(field);
            } else if (field.isWrappedByLayout()) {
                span = buildTabSpan(field);
            } else {
                span = new BreakCharacter(NodeKinds.PARAGRAPH_MARK);
            }
        }
        span.setMetrics(CellStyle.intern(this.converter.buildCellStyleFor(node)));
        span.setParagraphProps(ParagraphProps.intern(this.converter.buildParagraphStyleFor(node)));
        span.setIndent(ShapeUtil.countDepth(node));
        return span;
    }

    /**
     * Returns null when the container has no shapes. A negative start counts as 0, a negative
     * count means "to the end", and the length is clipped to what remains. For example, 10 shapes
     * with start 4 and count -1 give min(10, 6) = 6, the substring from 4 to 10.
     */
    ArrayList splitSpans(RunContainer container, int start, int count) {
        if (ShapeUtil.getShapeCount(container) <= 0)
            return null;
        int start1 = Math.max(0, start);
        int len = Math.min((count < 0) ? ShapeUtil.getShapeCount(container) : count, ShapeUtil.getShapeCount(container) - start1);
        int indent = ShapeUtil.countDepth(container);
        ArrayList<LayoutBox2> spans = new ArrayList();
        TextRunWriter walker = new TextRunWriter(container.getText().substring(start1, start1 + len), getOrCreateNode(container.getFontHelper()), this.converter);
        while (walker.next()) {
            LayoutBox2 current;
            String text;
            switch (walker.getId()) {
                case 9217:
                    text = walker.getName();
                    // A text token starting with character code 2 or 5 becomes a marker bound to
                    // the container instead of a text run.
                    switch (text.charAt(0)) {
                        case 2:
                        case 5:
                            current = new TextRunMarker(container);
                            break;
                        default:
                            current = new TextRun(walker.getName());
                            break;
                    }
                    break;
                case 9238:
                case 9747:
                case 9752:
                case 9753:
                case 10768:
                case 10769:
                case 10770:
                case 11284:
                case 11285:
                    current = new SymbolChar(walker.getId());
                    break;
                case 10754:
                    current = new IndentedNode(walker.getName().length());
                    break;
                case 11799:
                    current = new SymbolChar(walker.getId());
                    break;
                case 21513:
                    current = new BreakCharacter(21513);
                    break;
                case 21514:
                // PARAGRAPH_MARK tokens are emitted as kind 21514, the same as tokens with that
                // id.
                case NodeKinds.PARAGRAPH_MARK:
                    current = new BreakCharacter(21514);
                    break;
                case 21779:
                    current = new BreakCharacter(21779);
                    break;
                case 21788:
                    current = new BreakCharacter(21788);
                    break;
                case 12803:
                    current = new SymbolNode();
                    break;
                // Any id not listed here aborts the whole split.
                default:
                    throw new IllegalStateException("Unrecognized span type, " + Integer.toString(walker.getId()));
            }
            current.setMetrics(CellStyle.intern(this.converter.buildStyledCell(container, walker.getSize(), walker.isFlagged(), walker.getValue())));
            current.setIndent(indent);
            ListUtils.append(spans, current);
        }
        return spans;
    }


    /**
     * Called from the constructor. Calling it again discards every cached table layout and format
     * state, so later calls rebuild them.
     */
    void initCaches() {
        this.spanCache = new HashMap();
        this.nodeCache = new HashMap();
    }

    void setEnabled(boolean value) {
        this.converter.setLenientMode(value);
    }

    /**
     * Returns null for a disabled paragraph or one that isEmptyRun accepts.
     */
    FallbackTextLayer createBlock(Attribute2 node) {
        ParagraphElement block = (ParagraphElement)node;
        if (!block.isEnabledFlag() || isEmptyRun(block))
            return null;
        FallbackTextLayer result = new FallbackTextLayer(block);
        result.setMetrics(CellStyle.intern(this.converter.buildCharStyleFor(block)));
        result.setIndent(ShapeUtil.countDepth(node));
        return result;
    }

    /**
     * Types 11, 12 and 28 also get a text style as their table style. Types 21, 22, 23, 26 and 27
     * give null with no metrics set, and any type not listed throws. Every returned span gets its
     * depth and interned cell metrics.
     */
    LayoutBox2 createNode(Attribute2 node) {
        LayoutBox2 current;
        switch (node.getNodeType()) {
            case 14:
                current = new PageNumberField((Footnote)node);
                break;
            case 19:
                current = new BulletLevel((FormField)node);
                break;
            case 13:
                current = new ContentWrapper((Comment)node);
                break;
            case 9:
            case 10:
                current = new DocumentNodeWrapper(node);
                break;
            case 11:
            case 12:
            case 28:
                current = new ShapeElement(node);
                current.setTableStyle(this.converter.buildTextStyleFor(node));
                break;
            case 16:
            case 17:
            case 18:
                current = new RtfLayoutNode((CountedRecord)node);
                break;
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
                return null;
            default:
                throw new IllegalArgumentException("The node cannot be used to generate span.\r\nParameter name: node");
        }
        current.setIndent(ShapeUtil.countDepth(node));
        current.setMetrics(CellStyle.intern(this.converter.buildCellStyleFor(node)));
        return current;
    }


    /**
     * getStart and getFirst both read index 0. getEnd works only on two-value ranges and throws
     * ArrayIndexOutOfBoundsException on a one-value range. The array constructor keeps the given
     * array itself and getValues returns that same array, so a change made through either shows
     * through the other.
     */
    private class Range {

        private int[] values;

        Range(int start) {
            this.values = new int[] { start };
        }

        Range(int start, int end) {
            this.values = new int[] { start, end };
        }

        Range(int[] values) {
            this.values = values;
        }

        int getStart() {
            return this.values[0];
        }

        int getEnd() {
            return this.values[1];
        }

        int getFirst() {
            return this.values[0];
        }

        int[] getValues() {
            return this.values;
        }
    }
}
