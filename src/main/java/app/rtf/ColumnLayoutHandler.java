/*
 * Applies a table style, picked by the first row's text size, to one table's rows, cells, cell
 * paragraphs and text runs as a visitor, and can undo it afterwards. attach records the source
 * table and the document's text properties, then starts the walk. visitLeave for that table loads
 * the style's property sets, a map of its levels keyed by flags, the band sizes and the flag bits.
 * While walking, rows and cells are counted so each node knows whether it opens or closes a band
 * and whether it is first or last, and four helper objects get this handler with a fresh attribute
 * set to fill. Every restyled node keeps a clone of its old attributes and is queued in
 * pendingNodes, which flushPending replays and then empties.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.StringUtil;

class ColumnLayoutHandler extends RecordVisitor
{
    /**
     * Attribute sets copied from the style in visitLeave(TableElement); each write method starts a
     * fresh set from one of them.
     */
    private StyleProperties columnInfo;
    private StyleProperties columnSpacing;
    private ParagraphProperties rowInfo;
    private SectionProperties2 cellInfo;
    private FormatProperties borderInfo;
    /**
     * Document text properties from attach, mapped into each new FormatProperties together with
     * borderInfo.
     */
    private FontProperties props;
    private TableElement source;
    /**
     * Elements handled since the last row reset; rowEnd() derives the band position from it.
     */
    private int sectionCount;
    /**
     * First-cell and last-cell state of the most recent element, cleared at each row.
     */
    private boolean startFlag;
    private boolean endFlag;
    /**
     * Side flags from bits 0x20, 0x40, 0x80 and 0x100 of the first row's flags; setFlags clears
     * each one whose level is missing from paramMap.
     */
    private boolean hasLeftFlag;
    private boolean hasRightFlag;
    private boolean hasTopFlag;
    private boolean hasBottomFlag;
    private boolean hasRowRange;
    private boolean hasColRange;
    /**
     * Corner combinations of the raw side bits, fixed before the side flags are narrowed.
     */
    private boolean hasLeftRange;
    private boolean hasRightRange;
    private boolean hasTopRange;
    private boolean hasBottomRange;
    /**
     * Style levels keyed by their getFlags value; getParam looks them up.
     */
    private HashMap paramMap;
    /**
     * Incremented once per visit(ContentNode); columnEnd() derives the band position from it.
     */
    private int columnIndex;
    private int unitWidth;
    private int unitHeight;
    /**
     * Band position results, updated only while hasRowRange (start/end) or hasColRange (prev/next)
     * is set, so otherwise they keep their last values.
     */
    private boolean startAligned;
    private boolean endAligned;
    private boolean hasPrevRange;
    private boolean hasNextRange;
    private boolean hasWidthFlag;
    private boolean hasHeightFlag;
    private CellRefresher colBorders;
    private ToggleHandler rowBorders;
    private StyleApplier cellBorders;
    private FieldRenderer shadingSpec;
    /**
     * Nodes restyled since the last flushPending, in visiting order; each holds its previous
     * attributes as its saved copy.
     */
    private ArrayList pendingNodes;
    
    /**
     * Leaves out the first counted row when hasLeftFlag is set, so banding starts after it: with
     * hasLeftFlag and columnIndex 1 the result is 0.
     */
    private int columnEnd() {
        return this.hasLeftFlag ? (this.columnIndex - 1) : this.columnIndex;
    }
    
    private int rowEnd() {
        return this.hasTopFlag ? (this.sectionCount - 1) : this.sectionCount;
    }
    
    /**
     * True when value is a whole multiple of unit: 6 and 3 give 6/3*3 = 6. Integer division
     * truncates toward zero, so -1 with unit 2 gives 0 and returns false, which keeps a position
     * excluded by hasTopFlag out of every band.
     */
    private static boolean isAligned(final int value, final int unit) {
        return value / unit * unit == value;
    }
    
    /**
     * Builds run formatting from borderInfo mapped through props, lets shadingSpec adjust it, and
     * keeps a clone of the run's current properties as the saved copy before applying, so
     * flushPending can put the old run properties back.
     */
    private void writeRowNode(final TextNode node) {
        final FormatProperties format = new FormatProperties();
        this.borderInfo.copyAttrsMapped(format, this.props);
        this.shadingSpec.apply(this, format);
        format.setSaved((FormatProperties)node.getRunProps().cloneAttrs());
        ListUtils.append(this.pendingNodes, node);
        node.applyRunProp(format, 6);
        node.apply(format);
    }
    
    /**
     * True when value is the last slot of its band: 5 with unit 3 gives 3 + 3 - 1 = 5; with unit 1
     * every non-negative value is both start and end.
     */
    private static boolean isAlignedEnd(final int value, final int unit) {
        return value / unit * unit + unit - 1 == value;
    }
    
    /**
     * Same save-then-apply pattern as writeRowNode, for paragraph properties filled by
     * cellBorders. The element is queued only here, and flushPending restores both its paragraph
     * and character properties.
     */
    private void writeCellNode(final ParagraphElement element) {
        final SectionProperties2 section = new SectionProperties2();
        this.cellInfo.copyTo((NodeAttributes)section);
        this.cellBorders.apply(this, section);
        section.setSaved((SectionProperties2)element.getParaProps().cloneAttrs());
        ListUtils.append(this.pendingNodes, element);
        element.applyParaProps(section, 0);
        element.setParaProps(section);
    }
    
    /**
     * Order matters: paramMap must already be filled because getParam is read at the end, and the
     * four corner flags are taken from the raw bits before the side flags are narrowed.
     */
    private void setFlags(final int flags) {
        this.hasLeftFlag = ((flags & 0x20) != 0x0);
        this.hasRightFlag = ((flags & 0x40) != 0x0);
        this.hasTopFlag = ((flags & 0x80) != 0x0);
        this.hasBottomFlag = ((flags & 0x100) != 0x0);
        // Bits 0x200 and 0x400 switch banding off; a band size of 0 does too, which also keeps
        // isAligned and isAlignedEnd from dividing by zero.
        this.hasRowRange = ((flags & 0x200) == 0x0 && this.unitWidth > 0);
        this.hasColRange = ((flags & 0x400) == 0x0 && this.unitHeight > 0);
        this.hasLeftRange = (this.hasLeftFlag && this.hasTopFlag);
        this.hasRightRange = (this.hasLeftFlag && this.hasBottomFlag);
        this.hasTopRange = (this.hasRightFlag && this.hasTopFlag);
        this.hasBottomRange = (this.hasRightFlag && this.hasBottomFlag);
        this.hasLeftFlag &= (this.getParam(6) != null);
        this.hasRightFlag &= (this.getParam(8) != null);
        this.hasTopFlag &= (this.getParam(5) != null);
        this.hasBottomFlag &= (this.getParam(7) != null);
    }
    
    /**
     * Character properties for the cell paragraph, built like writeRowNode's run properties; the
     * element is not queued a second time.
     */
    private void writeCellBorder(final ParagraphElement element) {
        final FormatProperties format = new FormatProperties();
        this.borderInfo.copyAttrsMapped(format, this.props);
        this.shadingSpec.apply(this, format);
        format.setSaved((FormatProperties)element.getCharProps().cloneAttrs());
        element.applyCharProps(format, 6);
        element.setCharProps(format);
    }
    
    boolean hasStart() {
        return this.startAligned;
    }
    
    boolean hasEnd() {
        return this.endAligned;
    }
    
    boolean hasSecondaryEnd() {
        return this.hasPrevRange;
    }
    
    boolean hasPrimaryEnd() {
        return this.hasNextRange;
    }
    
    int getColumnCount() {
        return this.unitWidth;
    }
    
    int getRowCount() {
        return this.unitHeight;
    }
    
    /**
     * Picks 3 or 1 by StringUtil.isOdd of the band number: columnEnd() 5 with unitWidth 2 gives
     * band 2, columnEnd() 3 gives band 1. unitWidth must be nonzero here.
     */
    int getColumnRatio() {
        return StringUtil.isOdd(this.columnEnd() / this.unitWidth) ? 3 : 1;
    }
    
    /**
     * Same as getColumnRatio over rowEnd() and unitHeight, choosing 4 or 2.
     */
    int getRowRatio() {
        return StringUtil.isOdd(this.rowEnd() / this.unitHeight) ? 4 : 2;
    }
    
    boolean isWide() {
        return this.hasWidthFlag;
    }
    
    boolean isTall() {
        return this.hasHeightFlag;
    }
    
    @Override
    public int visit(final ContentNode row) {
        // Counts rows; only visitLeave(TableElement) sets the count back to 0.
        ++this.columnIndex;
        return 0;
    }
    
    @Override
    public int visit(final TextNode node) {
        this.writeRowNode(node);
        return 0;
    }
    
    @Override
    public int visitLeave(final ParagraphElement element) {
        // Only paragraphs whose parent has node type 7, the type flushPending treats as
        // ElementNode, are styled; others return 1.
        if (element.getParentNode().getNodeType() != 7) {
            return 1;
        }
        // writeCellNode must run first because it is the one that queues the element.
        this.writeCellNode(element);
        this.writeCellBorder(element);
        return 0;
    }
    
    @Override
    public int visitLeave(final TableElement table) {
        // Nested or other tables are ignored; only the table passed to attach sets up the state.
        if (table != this.source) {
            return 1;
        }
        final ContentNode firstRow = table.getFirstRow();
        if (firstRow == null) {
            return 1;
        }
        // Looks up a style by the first row's text size with 11 as the fallback argument, and
        // returns 1 when the cast yields null.
        final ParagraphStyle style = ColorModels.cast(firstRow.getDocument().getBulletStyles().getStyleOrFallback(firstRow.buildText().getSize(), 11), ParagraphStyle.class);
        if (style == null) {
            return 1;
        }
        this.columnInfo = style.copyParagraphProps();
        this.columnSpacing = style.copyBorderProps();
        this.rowInfo = style.copyNumberingProps();
        this.cellInfo = style.buildParagraphProps(0);
        this.borderInfo = style.buildCharacterProps(0);
        this.paramMap = new HashMap();
        // A later level with the same flags replaces an earlier one in the map.
        for (final SectionProperties level : (ArrayList<SectionProperties>) style.getLevels()) {
            this.paramMap.put(level.getFlags(), level);
        }
        this.unitWidth = this.columnInfo.getOrder();
        this.unitHeight = this.columnInfo.getLevel();
        // Flags come from the first row's text properties and hold for the whole table.
        this.setFlags(firstRow.buildText().getFlags());
        this.columnIndex = 0;
        return 0;
    }
    
    @Override
    public int visitLeave(final ContentNode row) {
        // First-row and last-row state for the predicates; startAligned and endAligned change only
        // while hasRowRange is set.
        this.hasWidthFlag = row.isFirstRow();
        this.hasHeightFlag = row.isLastChild();
        if (this.hasRowRange) {
            this.startAligned = isAligned(this.columnEnd(), this.unitWidth);
            this.endAligned = isAlignedEnd(this.columnEnd(), this.unitWidth);
        }
        // Per-row cell state starts over here; visitLeave(ElementNode) advances sectionCount.
        this.sectionCount = 0;
        this.startFlag = false;
        this.endFlag = false;
        final StyleProperties style = new StyleProperties();
        this.columnInfo.copyTo((NodeAttributes)style);
        this.columnSpacing.copyTo((NodeAttributes)style);
        this.colBorders.apply(this, style);
        row.buildText().copyTo((NodeAttributes)style);
        // The clone of the row's own properties is the saved copy that flushPending puts back with
        // setModel.
        style.setSaved((ContentContext)(StyleProperties)row.buildText().cloneAttrs());
        ListUtils.append(this.pendingNodes, row);
        row.setModel(style);
        return 0;
    }
    
    @Override
    public int visitLeave(final ElementNode element) {
        this.startFlag = element.isFirstCell();
        this.endFlag = element.isLastCell();
        if (this.hasColRange) {
            // The position is the count before this element is added, since the increment comes
            // last, so with hasTopFlag the first element after a reset sits at -1 and lies in no
            // band.
            this.hasPrevRange = isAligned(this.rowEnd(), this.unitHeight);
            this.hasNextRange = isAlignedEnd(this.rowEnd(), this.unitHeight);
        }
        final ParagraphProperties paragraph = new ParagraphProperties();
        this.rowInfo.copyTo((NodeAttributes)paragraph);
        this.rowBorders.apply(this, paragraph);
        element.getAttributes().copyTo((NodeAttributes)paragraph);
        paragraph.setSaved((ParagraphProperties)element.getAttributes().cloneAttrs());
        ListUtils.append(this.pendingNodes, element);
        element.setAttributes(paragraph);
        ++this.sectionCount;
        return 0;
    }
    
    SectionProperties getParam(final int flags) {
        return (SectionProperties) this.paramMap.get(flags);
    }
    
    void attach(final TableElement table) throws Exception {
        this.source = table;
        this.props = this.source.getDocument().buildText();
        table.accept(this);
    }
    
    FontProperties getProps() {
        return this.props;
    }
    
    void flushPending() {
        // Restores by node type: 6 rows, 7 elements, 8 paragraphs (both property sets), 15 text
        // runs; nodes of any other type are skipped but still dropped by the clear.
        for (final Attribute2 node : (ArrayList<Attribute2>) this.pendingNodes) {
            switch (node.getNodeType()) {
                case 6: {
                    final ContentNode row = (ContentNode)node;
                    row.setModel((StyleProperties)row.buildText().getSaved());
                    continue;
                }
                case 7: {
                    final ElementNode element = (ElementNode)node;
                    element.setAttributes((ParagraphProperties)element.getAttributes().getSaved());
                    continue;
                }
                case 8: {
                    final ParagraphElement paragraph = (ParagraphElement)node;
                    paragraph.setParaProps((SectionProperties2)paragraph.getParaProps().getSaved());
                    paragraph.setCharProps((FormatProperties)paragraph.getCharProps().getSaved());
                    continue;
                }
                case 15: {
                    final TextNode text = (TextNode)node;
                    text.apply((FormatProperties)text.getRunProps().getSaved());
                    continue;
                }
            }
        }
        // After clearing, a second call restores nothing.
        this.pendingNodes.clear();
    }
    
    /**
     * These predicates combine table flags with the current position; the helper objects are
     * handed this handler in each apply call.
     */
    boolean hasEndRow() {
        return this.hasTopFlag && this.startFlag;
    }
    
    boolean hasEndCol() {
        return this.hasBottomFlag && this.endFlag;
    }
    
    boolean hasStartRow() {
        return this.hasLeftFlag && this.hasWidthFlag;
    }
    
    boolean hasStartCol() {
        return this.hasRightFlag && this.hasHeightFlag;
    }
    
    /**
     * True only while row banding is on and the current row is neither the first row with
     * hasLeftFlag nor the last row with hasRightFlag.
     */
    boolean hasOnlyStart() {
        return this.hasRowRange && !this.hasStartRow() && !this.hasStartCol();
    }
    
    boolean hasOnlyEnd() {
        return this.hasColRange && !this.hasEndRow() && !this.hasEndCol();
    }
    
    /**
     * Corner checks use the raw corner flags, so they hold even when a side's level is missing
     * from paramMap.
     */
    boolean hasSpanRow() {
        return this.hasLeftRange && this.isWide() && this.startDone();
    }
    
    boolean hasSpanCol() {
        return this.hasRightRange && this.isWide() && this.endDone();
    }
    
    boolean hasStartWide() {
        return this.hasTopRange && this.isTall() && this.startDone();
    }
    
    boolean hasEndWide() {
        return this.hasBottomRange && this.isTall() && this.endDone();
    }
    
    boolean startDone() {
        return this.startFlag;
    }
    
    boolean endDone() {
        return this.endFlag;
    }
    
    /**
     * Only the helpers and the queue exist before attach; the style fields stay null until
     * visitLeave(TableElement) runs for the source table.
     */
    ColumnLayoutHandler() {
        this.colBorders = new CellRefresher();
        this.rowBorders = new ToggleHandler();
        this.cellBorders = new StyleApplier();
        this.shadingSpec = new FieldRenderer();
        this.pendingNodes = new ArrayList();
    }
}
