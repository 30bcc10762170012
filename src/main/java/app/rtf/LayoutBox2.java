package app.rtf;

import java.util.HashMap;

import pdf.ArrayUtil;
import pdf.FontInfo2;
import pdf.IntRect;
import pdf.Node2;

/**
 * Base of all layout boxes. layoutFlags bit 1 is hidden, bit 2 last in line, bit 4 wrap; width and
 * type are cached lazily.
 */
abstract class LayoutBox2 extends LayoutPart implements Cloneable {
    private StoryLayout story;
    private int cachedType;
    /**
     * Integer.MIN_VALUE means not yet measured; setCachedWidth(Integer.MIN_VALUE) forces a new
     * measurement.
     */
    protected int cachedWidth = Integer.MIN_VALUE;
    /**
     * Holds either the slot array made by slots() or a TableStyle set by setTableStyle; the two
     * uses exclude each other.
     */
    private Object content;
    private boolean floating;
    private boolean hasLeadingSpace;
    private boolean hasTrailingSpace;
    private int indent;
    private int layoutFlags;
    private CellStyle metrics;
    private LayoutBox2 previousSibling;
    private boolean suppressed;

    @Override
    boolean isReady() {
        return true;
    }

    RunStyle asRunStyle() {
        return getRun();
    }

    int getBaseExtent() {
        if (isHidden()) {
            return 0;
        }
        // The part below the baseline (rightOverhang): zero when hidden; otherwise the descent plus
        // the inset of line-breakable types.
        return getMetrics().getResolvedFont().getDescentInt() + getBreakInset();
    }

    int getBaseOffset() {
        return 0;
    }

    @Override
    int getBlockHeight() {
        if (isHidden()) {
            return 0;
        }
        return getMetrics().getResolvedFont().getLineHeightInt();
    }

    int getBreakInset() {
        // Only the types listed in CharClasses.isLineBreakable add the fill-style inset.
        return CharClasses.isLineBreakable(getBoxType()) ? getMetrics().getFillStyle().getInsetValue() : 0;
    }

    ParagraphFormat getParagraphFormat() {
        // Slot 1 is shared by ParagraphFormat, ShapeProperties and FormatSettings; a null slot
        // yields the interned default instead of null.
        ParagraphFormat paragraphFormat = (ParagraphFormat) slots()[1];
        return paragraphFormat == null ? ParagraphFormat.intern((ParagraphFormat) null) : paragraphFormat;
    }

    ShapeProperties getShapeProps() {
        return (ShapeProperties) slots()[1];
    }

    /**
     * Tests the story returned by getContent, not the content field.
     */
    boolean hasContent() {
        return getContent() != null;
    }

    int getExtraOffset() {
        return 0;
    }

    int getExtraPadding() {
        return 0;
    }

    FormatOptions2 getFormatOptions() {
        return (FormatOptions2) slots()[2];
    }

    int getFullExtent() {
        if (isHidden()) {
            return 0;
        }
        // The part above the baseline (leftOverhang): the ascent plus any break inset; zero when
        // hidden. The descent lies below the baseline (getBaseExtent).
        return getMetrics().getResolvedFont().getAscentInt() + getBreakInset();
    }

    LayoutBox2 getLinkedBox() {
        return null;
    }

    /**
     * A box that ends a run of text: a paragraph, cell, row or section mark (CharClasses.isBoundary).
     */
    boolean isBoundary() {
        return CharClasses.isParagraphOrLater(getBoxType());
    }

    boolean hasLayoutInfo() {
        return getRun() != null;
    }

    StoryNode getStory() {
        return null;
    }

    TableStyle getTableStyle() {
        return (TableStyle) this.content;
    }

    boolean hasWrapFlag() {
        return (this.layoutFlags & 4) != 0;
    }

    int getWidth3() {
        if (isHidden()) {
            return 0;
        }
        // Measured once from the font index of the text and its length, then reused until the
        // cache is reset.
        if (Integer.MIN_VALUE == this.cachedWidth) {
            this.cachedWidth = getMetrics().scaledOffset(getMetrics().getFont2().shape.measureWidth(getText()), getText().length());
        }
        return this.cachedWidth;
    }

    boolean isFloating() {
        return this.floating;
    }

    /** True once the box has been placed in a line, that is while it has a layout parent. */
    boolean isPositioned() {
        return getParentPart() != null;
    }

    // Slot 0 holds paragraph props, slot 1 format data, slot 2 options or a child box
    private Object[] slots() {
        // The array is made on first access only, so a box that never touches a slot keeps content
        // null.
        if (this.content == null) {
            this.content = new Object[3];
        }
        return (Object[]) this.content;
    }

    String getText() {
        return null;
    }

    boolean isHiddenOrFlagged() {
        return this.suppressed || (getParentLayout() != null && getParentLayout().hasFlagSet());
    }

    void onTabOffset(int i) {
    }

    /**
     * Absorbs the next box when the two may merge. A plain box never merges; text runs and
     * indents override this with the joining of their text or span.
     */
    boolean mergeWithNext() {
        return false;
    }

    void setChildBox(LayoutBox2 layoutBox) {
        slots()[2] = layoutBox;
    }

    void setMetrics(CellStyle cellStyle) {
        // Setting the same instance again does not notify the parent.
        if (cellStyle == this.metrics) {
            return;
        }
        this.metrics = cellStyle;
        if (getParentPart() != null) {
            getParentPart().processFlag(3);
        }
    }

    void setShapeProps(ShapeProperties shapeProperties) {
        slots()[1] = shapeProperties;
    }

    void setFormatSettings(FormatSettings formatSettings) {
        slots()[1] = formatSettings;
    }

    void setStory(StoryNode storyNode) {
    }

    /**
     * How a note reference mark is numbered; 2 and 3 are the note reference modes that
     * PageNumberField reports, and a box that is no reference mark has mode 0.
     */
    int getNumberingMode() {
        return 0;
    }

    void setWrapFlag(boolean z) {
        if (z != hasWrapFlag()) {
            // -5 is ~4 and clears only the wrap bit; flags 7 become 3.
            this.layoutFlags = z ? this.layoutFlags | 4 : this.layoutFlags & -5;
        }
    }

    void onLayoutChanged() {
    }

    void setPreviousSibling(LayoutBox2 layoutBox) {
        this.previousSibling = layoutBox;
    }

    LayoutBox2 getPreviousSibling2() {
        return this.previousSibling;
    }

    int getListOffset() {
        return removeAndGetOffset();
    }

    LayoutBox2 getChildBox() {
        return (LayoutBox2) slots()[2];
    }

    LayoutBox2 getNextPart() {
        return (LayoutBox2) this.nextPart;
    }

    /**
     * The nearest valid token (RunCursor.isValid) before this box, looking back across line
     * parts through the box chain; null when there is none.
     */
    LayoutBox2 findPrevToken() {
        LayoutBox2 box = getNextPart();
        while (box != null && !RunCursor.isValid(box)) {
            box = box.getNextPart();
        }
        return box;
    }

    void setHidden(boolean z) {
        if (z != isHidden()) {
            // -2 is ~1 and clears only the hidden bit; any change asks the parent to redo layout
            // with flag 3.
            this.layoutFlags = z ? this.layoutFlags | 1 : this.layoutFlags & -2;
            processFlag(3);
        }
    }

    int rightOverhang() {
        if (isHidden()) {
            return 0;
        }
        // Clamped at zero: extent 10 with indent -15 gives 0, not -5.
        return 0 + Math.max(0, getBaseExtent() + getMetrics().getPosition());
    }

    void setLastInLine(boolean z) {
        // Unlike setHidden, this sets the bit without notifying the parent.
        this.layoutFlags = z ? this.layoutFlags | 2 : this.layoutFlags & -3;
    }

    void setTrailingSpace(boolean z) {
        this.hasTrailingSpace = z;
    }

    LayoutBox2 getPreviousSiblingBox() {
        return (LayoutBox2) getPreviousSibling();
    }

    boolean isSectionBreak() {
        return false;
    }

    void resetFlags() {
        // The non-short-circuit | reads all three flags before they are cleared; the parent's flag
        // also counts, so processFlag(3) runs if any of them was set.
        boolean z = hasLeadingSpaceFlag() | hasTrailingSpaceFlag() | isHiddenOrFlagged();
        setLeadingSpace(false);
        setTrailingSpace(false);
        setSuppressed(false);
        if (z) {
            processFlag(3);
        }
    }

    void setStoryLayout(StoryLayout story) {
        this.story = story;
    }

    LineNode getParentLayout() {
        return (LineNode) getParentPart();
    }

    /**
     * The run whose item chain holds this box: the owner node that LayoutNode7.linkItem records
     * and unlinkItem clears.
     */
    RunStyle getRun() {
        return (RunStyle) getOwnerNode();
    }

    BoxOwner findOwner() {
        return null;
    }

    /**
     * In the chain of boxes, previousPart holds the following box (getNextSibling2) and nextPart
     * the preceding one (the previous operation), as TreeBalancer links them.
     */
    @Override
    LayoutPart getPreviousSibling() {
        // The preceding box counts as a sibling only under the same parent layout.
        if (getNextPart() == null || getNextPart().getParentLayout() != getParentLayout()) {
            return null;
        }
        return getNextPart();
    }

    @Override
    LayoutPart getNextSibling() {
        // A following box under a different parent layout is not a sibling.
        if (getNextSibling2() == null || getNextSibling2().getParentLayout() != getParentLayout()) {
            return null;
        }
        return getNextSibling2();
    }

    int leftOverhang() {
        if (isHidden()) {
            return 0;
        }
        // Full extent minus indent, clamped at zero; extent 12 with indent 4 gives 8.
        return 0 + Math.max(0, getFullExtent() - getMetrics().getPosition());
    }

    ParagraphProps getParaProps() {
        return (ParagraphProps) slots()[0];
    }

    LayoutBox2 getNextSiblingBox() {
        return (LayoutBox2) getNextSibling();
    }

    void setTableStyle(TableStyle tableStyle) {
        // Replaces the whole content field, dropping any slot array.
        if (tableStyle == this.content) {
            return;
        }
        this.content = tableStyle;
    }

    /**
     * copies maps original boxes to their copies; a previous sibling missing from it leaves this
     * copy's previous sibling null.
     */
    void copyLinks(HashMap copies, LayoutBox2 original) {
        if (original.getPreviousSibling2() != null) {
            setPreviousSibling((LayoutBox2) copies.get(original.getPreviousSibling2()));
        }
        if (original.getLinkedBox() != null) {
            LayoutBox2 linkedCopy = (LayoutBox2) copies.get(original.getLinkedBox());
            // The link is set on both sides, and only when the linked box has a copy.
            if (linkedCopy != null) {
                onBoxAdded(linkedCopy);
                getLinkedBox().onBoxAdded(this);
            }
        }
    }

    void setCachedWidth(int i) {
        this.cachedWidth = i;
    }

    void onBoxAdded(LayoutBox2 layoutBox) {
    }

    @Override
    int getWidth() {
        // Text width plus the leading and trailing spacing from getSideSpacing.
        return getWidth3() + getSideSpacing(true) + getSideSpacing(false);
    }

    boolean isSpecialBox() {
        return false;
    }

    FormatSettings getFormatSettings() {
        return (FormatSettings) slots()[1];
    }

    int getInnerOffset() {
        return getXOffset() + getSideSpacing(true);
    }

    @Override
    int getKind() {
        return 64;
    }

    /**
     * The field character a box stands for: 2 for a field start, 1 for a separator and 3 for a
     * field end (RtfLayoutNode); any other box is none of them, 0.
     */
    int getLayoutType() {
        return 0;
    }

    boolean isHidden() {
        return (this.layoutFlags & 1) != 0;
    }

    void setLeadingSpace(boolean z) {
        this.hasLeadingSpace = z;
    }

    void setIndent(int i) {
        this.indent = i;
    }

    void setSuppressed(boolean z) {
        this.suppressed = z;
    }

    @Override
    int getHeight() {
        // An unset height is taken once from the parent line's block height, its ascent plus descent.
        if (Integer.MIN_VALUE == super.getHeight()) {
            super.setHeight(getParentLayout().getBlockHeight());
        }
        return super.getHeight();
    }

    @Override
    int getYOffset() {
        return getParentLayout().getSpanIndex() - getParentLayout().getMetrics().ascent;
    }

    boolean hasTrailingSpaceFlag() {
        return this.hasTrailingSpace;
    }

    void setFloating(boolean z) {
        this.floating = z;
    }

    @Override
    StoryLayout getContent() {
        return this.story;
    }

    ContentSection asSection(boolean z) {
        throw new IllegalStateException();
    }

    abstract int getBoxType();

    StyleFormat getStyleFormat() {
        return (StyleFormat) slots()[2];
    }

    boolean hasLeadingSpaceFlag() {
        return this.hasLeadingSpace;
    }

    void setStyleFormat(StyleFormat styleFormat) {
        slots()[2] = styleFormat;
    }

    int getSideSpacing(boolean z) {
        if (isHidden()) {
            return 0;
        }
        // The leading side (z true) gets the inset only with the leading-space flag, the trailing
        // side only with the trailing-space flag.
        if (hasLeadingSpaceFlag() && z) {
            return getMetrics().getFillStyle().getInsetValue();
        }
        if (!hasTrailingSpaceFlag() || z) {
            return 0;
        }
        return getMetrics().getFillStyle().getInsetValue();
    }

    void setParagraphFormat(ParagraphFormat paragraphFormat) {
        slots()[1] = paragraphFormat;
    }

    void setParagraphProps(ParagraphProps paragraphProps) {
        slots()[0] = paragraphProps;
    }

    void setFormatOptions(FormatOptions2 formatOptions2) {
        slots()[2] = formatOptions2;
    }

    CellStyle getMetrics() {
        return this.metrics;
    }

    int getSpan() {
        return 0;
    }

    @Override
    protected Object copyPart() {
        // The class implements Cloneable, so the catch is only a guard; clone copies fields
        // shallowly.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    LayoutBox2 copyInto(LayoutBox2 target) {
        // A fresh copy is cut off from story, parent, container, link and both neighbours so it
        // sits in no tree.
        if (target == null) {
            target = (LayoutBox2) copyPart();
            target.setStoryLayout(null);
            target.setParentPart((LayoutNode3) null);
            target.setOwnerNode((LayoutNode7) null);
            target.setLinkedNode((LayoutLink) null);
            target.previousPart = null;
            target.nextPart = null;
        }
        // The copy is detached, so setMetrics has no parent to notify.
        target.setMetrics(getMetrics());
        // The slot array is shared by reference, so slot changes through either box show in both.
        target.content = this.content;
        target.indent = this.indent;
        target.layoutFlags = this.layoutFlags;
        return target;
    }

    void dispose() {
        // Unlinking and unregistering happen before the run is reset and the box leaves the run.
        LayoutBoxes.unlink(this);
        LayoutBoxes.unregister(this);
        detachFromRun();
        if (getRun() != null) {
            getRun().unlinkItem(this);
        }
    }

    private void detachFromRun() {
        // Only a run held by a kind-16 node resets its offsets.
        if (asRunStyle() != null) {
            asRunStyle().resetOffsets();
        }
    }

    int getBaselineY() {
        // Without metrics the baseline sits at the parent's span index.
        return getParentLayout().getSpanIndex() + (getMetrics() == null ? 0 : getMetrics().computeLineHeight());
    }

    IntRect getContentBounds() {
        // The inset is trimmed top and bottom: available height 100 with inset 5 gives y + 5 and
        // height 90.
        return new IntRect(getInnerOffset(), getYOffset() + getMetrics().getFillStyle().getInsetValue(), getWidth3(), getParentLayout().getBlockHeight() - getMetrics().getFillStyle().getInsetValue() * 2);
    }

    LayoutBox2 getNextSibling2() {
        return (LayoutBox2) this.previousPart;
    }

    private boolean hasPaddingOrSerifFont() {
        return getMetrics().getSpacing() != 0 || FontInfo2.isMicrosoftSansSerif(getMetrics().getFontNameKey());
    }

    /**
     * Absorbs the neighbour in previousPart: its span, trailing space, last-child and
     * leading-in-group roles move to this box.
     */
    void replaceWith() {
        // The span grows, so the cached width is stale.
        setCachedWidth(Integer.MIN_VALUE);
        NodeCursor cursor = getContent().getCursor();
        cursor.remove(getNextSibling2());
        cursor.removeCurrent();
        cursor.movePrevious();
        cursor.adjustSize(cursor.nodeCount() + getNextSibling2().getSpan());
        setTrailingSpace(getNextSibling2().hasTrailingSpaceFlag());
        if (getNextSibling2().isLastChild()) {
            getNextSibling2().getParentLayout().setLastChild(this);
        }
        if (getNextSibling2().isLeadingInGroup()) {
            getNextSibling2().asRunStyle().setLast(this);
        }
        // These two lines must run before previousPart is replaced, since they still refer to the
        // absorbed box.
        getNextSibling2().setParentPart((LayoutNode3) null);
        getNextSibling2().setOwnerNode((LayoutNode7) null);
        this.previousPart = getNextSibling2().getNextSibling2();
        // previousPart now names the box before the absorbed one, which is pointed back at this
        // box.
        if (getNextSibling2() != null) {
            getNextSibling2().nextPart = this;
        }
    }

    int getIndent() {
        return this.indent;
    }

    boolean isLastInLine2() {
        return (this.layoutFlags & 2) != 0;
    }

    int getType() {
        // 0 means not computed; a box whose type bits are all zero recomputes on every call.
        if (this.cachedType == 0) {
            this.cachedType = CharClasses.extractCharType(getBoxType());
        }
        return this.cachedType;
    }

    /**
     * Puts replacement in this box's place in the cursor, copying position and spacing; throws
     * IllegalStateException if this box is not in the cursor.
     */
    void insertBox(LayoutBox2 replacement, NodeCursor listCursor) {
        NodeCursor cursor = listCursor;
        if (asRunStyle() != null && cursor == null) {
            cursor = getContent().getCursor();
        }
        if (cursor.remove(this)) {
            cursor.adjustSize(cursor.nodeCount() - replacement.getSpan());
            cursor.addRange(replacement, replacement.getSpan());
            replacement.setMetrics(getMetrics());
            replacement.setPreviousSibling(getPreviousSibling2());
            replacement.setIndent(getIndent());
            replacement.setLastInLine(isLastInLine2());
            replacement.setXOffset(getXOffset());
            replacement.setYOffset(getYOffset());
            replacement.setLeadingSpace(hasLeadingSpaceFlag());
            replacement.setTrailingSpace(hasTrailingSpaceFlag());
            replacement.setStoryLayout(getContent());
            setCachedWidth(Integer.MIN_VALUE);
            if (hasLayoutInfo()) {
                // Read before the links change, since the new box becomes part of the group.
                boolean isTrailingInGroup = isTrailingInGroup();
                replacement.setOwnerNode(asRunStyle());
                // Boxes with layout info also chain the new box directly after this one.
                replacement.previousPart = this;
                replacement.nextPart = this.nextPart;
                if (replacement.getNextPart() != null) {
                    replacement.getNextPart().previousPart = replacement;
                }
                this.nextPart = replacement;
                if (isTrailingInGroup) {
                    asRunStyle().setFirst(replacement);
                }
                getParentLayout().insertBefore(replacement);
                return;
            }
            return;
        }
        throw new IllegalStateException();
    }

    /**
     * Merge needs same type and metrics, neither box last, no padding or that font, and a combined
     * span of at most 16382; 10000 plus 6383 is refused.
     */
    boolean canMergeWith(int i) {
        if (isLastChild()) {
            return false;
        }
        if (getType() != i) {
            return false;
        }
        if (isLastInLine2()) {
            return false;
        }
        if (getNextSibling2().getBoxType() != getBoxType() || getType() != getNextSibling2().getType() || getMetrics() != getNextSibling2().getMetrics()) {
            return false;
        }
        if (hasPaddingOrSerifFont() || getNextSibling2().hasPaddingOrSerifFont() || getNextSibling2().isLastInLine2() != isLastInLine2() || getNextSibling2().getSpan() + getSpan() > 16382) {
            return false;
        }
        return true;
    }

    @Override
    boolean processFlag(int i) {
        // Layout info is cleared for any flag; only bit 2 propagates to the parent and invalidates
        // the story. The result is always false.
        setLayoutInfo((Node2) null);
        if ((i & 2) == 0) {
            return false;
        }
        if (getParentPart() != null) {
            getParentPart().processFlag(i);
        }
        if (getContent() == null) {
            return false;
        }
        getContent().deactivate();
        return false;
    }

    /**
     * Removes this box from the cursor, so getListOffset changes the list.
     */
    private int removeAndGetOffset() {
        NodeCursor cursor = getContent().getCursor();
        cursor.remove(this);
        return cursor.getOffset();
    }

    void setCachedType(int i) {
        this.cachedType = i;
    }

    int getEdgeSpacing(int index) {
        // Index 0 gets the leading spacing and the last index the trailing one; with span length 1
        // both apply, and with the base span length 0 every index counts as last.
        int spacing = 0;
        if (index == 0) {
            spacing = 0 + getSideSpacing(true);
        }
        return index >= getSpan() - 1 ? spacing + getSideSpacing(false) : spacing;
    }

    int getOffsetAt(int i) {
        // The full measured width is added whatever the index.
        return getWidth3() + getEdgeSpacing(i);
    }

    void onFlagsChanged(int i) {
    }

    /**
     * Message 1 (sent once the box is placed in its run) is the box's pass 1; any other message
     * is handled as for every part.
     */
    @Override
    void onAsync(Object origin, FunctionCall call) {
        if (call.getFlags() == 1)
            onFlagsChanged(1);
        else
            super.onAsync(origin, call);
    }

    void onSpanChanged(int i) {
    }

    LayoutBox2 split(int i, NodeCursor listCursor) {
        throw new IllegalStateException();
    }

    /**
     * Walks the previous-sibling chain from this box, or from its predecessor when fromPrevious is true; an
     * empty kind list accepts any RtfLayoutNode.
     */
    RtfLayoutNode findNodeOfType(boolean fromPrevious, int... kinds) {
        LayoutBox2 box;
        if (fromPrevious) {
            box = getPreviousSibling2();
        } else {
            box = this;
        }
        while (box != null) {
            if (box instanceof RtfLayoutNode) {
                RtfLayoutNode rtfLayoutNode = (RtfLayoutNode) box;
                if (kinds.length <= 0 || ArrayUtil.indexOfInt(kinds, rtfLayoutNode.getFieldType(), 0, kinds.length) >= 0) {
                    return rtfLayoutNode;
                }
            }
            box = box.getPreviousSibling2();
        }
        return null;
    }
}
