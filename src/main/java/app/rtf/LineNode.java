package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;
import pdf.IntRect;
import pdf.ListUtils;
import pdf.Node2;
import pdf.Point;

// Layout node for a run of text elements.
class LineNode extends LayoutHolder {

    private TextMetrics metrics;
    private BorderCalculator layoutCache;
    private boolean hasFlag;
    private int minPos = Integer.MIN_VALUE;
    private int spanCount;
    private int resolvedIndex = Integer.MIN_VALUE;
    private boolean resolved;
    private int offset;

    /**
     * Uses the value of a leading element with code 21537 or 21639. Otherwise it takes the value
     * of the first non-skippable element, walking along the line from the last element. Returns 0
     * when every element is skipped.
     */
    static int leadingPosition(LineNode part) {
        if (part.getFirstElement().getBoxType() == 21537 ||
            part.getFirstElement().getBoxType() == 21639)
        {   
            return part.getFirstElement().getRightEdge();
        }
        // Skip elements that carry no position of their own.
        LayoutBox2 element = part.getLastElement();
        boolean isSkippable = true;
        while (element != null && isSkippable) {
            isSkippable = CharClasses.isSkippable(element.getBoxType()) ||
                (element.getBoxType() == 25604 &&
                 element.getTableStyle().getLevel() != 0);
            if (isSkippable) {
                element = element.getPreviousSibling2();
            }
        }
        return element!=null ? element.getRightEdge(): 0;    
    }

    boolean isSixteenMode() {
        return getParentPart().getKind() == 16;
    }

    /**
     * Integer.MIN_VALUE means unset; that value is returned until setResolvedIndex stores another
     * one.
     */
    int resolveIndex() {
        if (resolvedIndex == Integer.MIN_VALUE) {
            getContent().renumber();
        }
        return resolvedIndex;
    }
   
    /**
     * Null when the first element has no previous token.
     */
    LineNode getLeadingPeer() {
        return getFirstElement().findPrevToken() != null ?
            getFirstElement().findPrevToken().getParentLayout(): null;
    }

    LayoutBox2 findPrevToken() {
        return RunCursor.seek(getLastElement(), 
                                 getFirstElement(),
                                 getLastElement().getNextSibling2(),
                                 false,
                                 false);
    }

    LayoutBox2 findNextToken() {
        return RunCursor.seek(getFirstElement(), 
                                getFirstElement(),
                                getLastElement().getNextSibling2(),
                                true,
                                false);
    }

    /**
     * Code-0 elements are passed over, and the first other code decides. A run of only code-0
     * elements, or an empty run, counts as starting a block.
     */
    boolean startsBlock() {
        LayoutBox2 element = getFirstElement();
        while (element != null) {
            switch (element.getBoxType()) {
                case 21779: 
                case 21788: 
                    return true;
                
                case 0: break;
                
                default:
                    return false;
            }
            element = (LayoutBox2)element.getNextSibling2();
        }
        return true;
    }

    /**
     * True when every element from the first on is code 0 or a skippable code, including when
     * there are no elements.
     */
    boolean onlyEmptyBefore() {
        LayoutBox2 element = getFirstElement();
        while (element != null) {
            if (element.getBoxType() != 0 &&
                !CharClasses.isSkippable(element.getBoxType())) return false;
            element = (LayoutBox2)element.getNextSibling2();
        }
        return true;
    }

    /**
     * Each check guards the next one. The final code test runs only once the parent, parent part,
     * content, previous token and the parent's next are known to exist.
     */
    boolean isMergeable() {
        if (getOwnerNode() == null ||
            getParentPart() == null ||
            firstChildNode() == null) 
        {
            return false;   
        }
        else if (!onlyEmptyBefore()) {
            return false;
        }
        else if (getFirstElement().findPrevToken() == null)
        {
            return false;
        }
        else if (getOwnerNode().getNext() == null) {
            return false;
        }
        else {
            return getFirstElement().findPrevToken().getBoxType() == 21537; 
        }
    }

    /**
     * findPrevToken() is dereferenced directly, so callers need a previous token to exist.
     */
    boolean isAlignedRight() {
        int c = findPrevToken().getBoxType();
        return c == 21586 || 
               c == 21595;
    }

    /**
     * Same precondition, for the next token.
     */
    boolean isTrailingMark() {
        int c = findNextToken().getBoxType();
        return CharClasses.isSpecialChar(c);
    }

    boolean hasPrecedingBreak() {
        LayoutBox2 element = RunCursor.seek(findPrevToken().getPreviousSibling2(),
                                              getFirstElement(),
                                              getLastElement().getNextSibling2(),
                                              false,
                                              false);
        return (element != null) && (element.getBoxType() == 10528); 
    }

    /**
     * True only when this run doesn't start a block and every earlier part does, or there is no
     * earlier part: the paragraph's first line.
     */
    boolean isLeadingAfterEmpty() {
        boolean leadingAfterEmpty = false;
        if (!startsBlock()) {
            LineNode layout = getPreviousPart();
            while (layout != null && layout.startsBlock()) {
                layout = layout.getPreviousPart();
            }
            leadingAfterEmpty = (layout == null);
        }
        return leadingAfterEmpty;    
    }

    /**
     * Requires all of these: trailing and leading in its group, next token 21577, and the run
     * style's next being a TableLayoutNode.
     */
    boolean isWrapTarget() {
        boolean isWrapTarget = false;
        if (isTrailingInGroup()) {
            if (isLeadingInGroup()) {
                if (findNextToken().getBoxType() == 21577) {
                    if ((getRunStyle().getNext() instanceof TableLayoutNode)) {
                        isWrapTarget = true;
                    }
                }
            }
        }
        return isWrapTarget;
    }

    // Walks on to the paragraph's last line in this parent: the first node that is the last child
    // or trails its group.
    LineNode findFirstMovable() {
        LineNode result = this;
        while (result != null && 
               !result.isLastChild() &&
               !result.isTrailingInGroup()) 
        {
            result = result.getNextPart();
        }
        return result;
    }

    /**
     * Both parts must be ready and share the parent part and y offset. The next part's right edge
     * must also not pass this part's x offset.
     */
    boolean continuesLine() {
        boolean result = false;
        if (isReady()) {
            if ((getNextPart() != null) && nextPart.isReady()) {
                if (getParentPart() == nextPart.getParentPart()) {
                    if (getYOffset() == nextPart.getYOffset())
                    {
                        result = nextPart.getRightEdge() <= getXOffset();
                    }
                }
            }
        }
        return result;
    }

    // Builds the layout info lazily; may return null.
    @Override
    Node2 getLayoutInfo() {
        // The layout is built at most once. It is skipped only when the next token is 21577 and
        // the previous owner's previous token is 21595. The null test on the previous token guards
        // the chained call that follows it.
        if ((super.getLayoutInfo() == null) &&
            (21577 != findNextToken().getBoxType() ||
             (getFirstElement().findPrevToken() == null) ||
             (21595 != getFirstElement().findPrevToken().getParentLayout().findPrevToken().getBoxType())))
        {
            PropertyWriter writer = new PropertyWriter(this);
            TextRunLayout processor = new TextRunLayout(this, Point.ORIGIN);
            processor.visit(writer);
            super.setLayoutInfo(writer.getShape());            
        }
        return super.getLayoutInfo();
    }

    @Override
    int getKind() {
        return 32;
    }

    @Override
    int getBlockHeight() {
        return getMetrics().ascent + getMetrics().descent;
    }

    @Override
    int getWrapHeight() {
        return minPos;
    }

    @Override
    LayoutPart copyWithoutLinks() {
        LineNode result = (LineNode)super.copyWithoutLinks();
        result.layoutCache = null;
        result.metrics = null;
        result.spanCount = 0;
        result.hasFlag = false;
        return result;
    }

    RunStyle getRunStyle() {
        return (RunStyle)getOwnerNode();
    }

    /**
     * The box that closes the paragraph this line belongs to (its run's last element): a paragraph
     * mark, or a cell, row, table or section end, whose kind tells where the paragraph stands.
     */
    LayoutBox2 getOwnerBox() {
        return getRunStyle().getLast();
    }

    LineNode getPreviousPart() {
        return (LineNode)previousPart;
    }

    LineNode getNextPart() {
        return (LineNode)nextPart;
    }

    LayoutBox2 getFirstElement() {
        return (LayoutBox2)firstChildNode();
    }

    LayoutBox2 getLastElement() {
        return (LayoutBox2)lastChildNode();
    }

    void setMetrics(TextMetrics metrics) {
        this.metrics = metrics;
    }

    // Space above the line's text, set when the line metrics are computed.
    int getOffset() {
        return offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    // Distance of the baseline from the top of the line: the span count, which getSpanIndex
    // gives the runs (their offsets and baselines) and the renderer.
    int getBaseline() {
        return spanCount;
    }

    void setBaseline(int baseline) {
        this.spanCount = baseline;
    }

    // The line's own height (its space before, leading, text and borders) is its wrap height: a
    // line that does not fit that much of the page starts the next page (ResultCodeResolver). The
    // line's box adds its space after (BorderCalculator takes it off again), so the next line
    // starts below it.
    int getLineHeight() {
        return getWrapHeight();
    }

    void setLineHeight(int lineHeight) {
        setMinPos(lineHeight);
        setHeight(lineHeight + getMetrics().spaceAfter);
    }

    boolean isEmpty() {
        return firstChildNode() == null;
    }

    /**
     * The part this one continues on the same row of text, when the previous part continues the
     * line into this one.
     */
    boolean isContinuation() {
        return getPreviousPart() != null && getPreviousPart().continuesLine();
    }

    /**
     * True when the line holds elements and every one of them is hidden: such a line takes no
     * height.
     */
    boolean isHidden() {
        LayoutBox2 element = getFirstElement();
        if (element == null) {
            return false;
        }
        for (; element != null && element.getParentLayout() == this; element = element.getNextSibling2()) {
            if (!element.isHidden()) {
                return false;
            }
        }
        return true;
    }

    // First part inside its page column (a LayoutBox), so nothing is laid out above it on the
    // page; a line heading a table cell is not at the top.
    boolean isAtTop() {
        return getContainer() instanceof LayoutBox && getContainer().firstChildNode() == this;
    }

    // First line of its paragraph run.
    boolean isFirstLine() {
        return getRunStyle().getHead() == this;
    }

    // Last line of its paragraph run.
    boolean isLastLine() {
        return getRunStyle().getTail() == this;
    }

    /**
     * Created on demand, so this never returns null; the same holds for getLayoutCache.
     */
    TextMetrics getMetrics() {
        if (metrics == null) {
            metrics = new TextMetrics();
        }
        return metrics;
    }

    BorderCalculator getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new BorderCalculator(this);
        }
        return layoutCache;
    }

    int getSpanIndex() {
        return (spanCount);
    }

    /**
     * LineBreaker marks the line dirty once it has laid it out at its place and width: the line is
     * then ready (its parent counts it, LayoutBox.isLastInChain and BlockLayout.computeSize) until
     * a change in its row (processFlag) or LineLayouter marks it not ready again.
     */
    @Override
    void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (dirty) {
            setReady(true);
        }
    }

    /**
     * LineLayoutBuilder lays a line out again unless it is resolved; nothing marks a line resolved
     * yet, so each pass lays its lines out anew (moved lines take their new place).
     */
    boolean isResolved() {
        return resolved;
    }

    void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    @Override
    boolean processFlag(int flagCode) {
        // A locked node swallows every flag: it reports true and skips the base handling.
        if (hasFlagSet()) {
            return true;
        }
        if ((flagCode & 1) != 0) {
            // Reset the layout of every node of the line this node belongs to.
            LineNode n = this;
            // The end of the line is found before any readiness is cleared, because continuesLine
            // needs both parts to be ready.
            while (n.continuesLine()) {
                n = n.getNextPart();
            }
            LineNode whence = findFirstInLine().getPreviousPart();
            while (n != whence) {
                n.setReady(false);
                n.setLayoutInfo((Node2)null);
                n = n.getPreviousPart();
            }
        }
        return super.processFlag(flagCode);
    }

    /**
     * A null start means the first element. Collects siblings up to, but not including, whither,
     * and stops early at an element owned by another node. The result may be an empty array.
     */
    LayoutBox2[] collectTokens(LayoutBox2 whence, LayoutBox2 whither) {
        if (whence == null) {
            whence = getFirstElement();
        }
        ArrayList result = new ArrayList();
        while ((whence != null) && (whither != whence) && 
               (this == whence.getParentLayout())) 
        {
            ListUtils.append(result, whence);
            whence = (LayoutBox2)whence.getNextSibling2();
        }
        return (LayoutBox2[])ColorModels.cast(ListUtils.toTypedArray(result, 
                                                      LayoutBox2.class), 
                                                      LayoutBox2[].class);
    }

    void setFlag(boolean hasFlag) {
        this.hasFlag = hasFlag;
    }

    boolean hasFlagSet() {
        return (hasFlag);
    }

    /**
     * Acts on the next sibling of the given part, not on this node.
     */
    void clearNextLink(LayoutPart previous) {
        previous.getNextSibling().setLinkedNode(null);
    }

    void setMinPos(int minPos) {
        this.minPos = minPos;
    }

    void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    void setResolvedIndex(int idx) {
        this.resolvedIndex = idx;
    }

    @Override
    boolean isLayoutReady() {
        // Ready only when the base is ready and the run holds something other than code-0 and
        // allowed characters. The run style's layout must also be anchored.
        boolean result = super.isLayoutReady();
        if (result) {
            result = !onlyEmptyBefore();
            if (result) {
                result = getRunStyle().getParams().isPageBreakBefore();
            }
        }
        return result;
    }

    @Override
    LayoutHolder findNextPeer() {
        // Lines of a run are chained forward through nextPart (as LayoutNode7.linkItem links them).
        LayoutHolder layout = null;
        if (nextPart != null) {
            layout = getNextPart();
        }
        else {
            LayoutNode7 peer = getOwnerNode().getPrev();
            if ((peer == null) &&
                (getContent() instanceof NodeResolver) &&
                (getOwnerNode().getHandler() instanceof StoryNode) &&
                (getOwnerNode().getHandler().getPrev() != null)) 
            {
                // Continue with the last non-empty list before the parent.
                LinkedNodeList list;
                // Every previous sibling of the grandparent is cast to LinkedNodeList. The walk
                // stops at the first non-empty list, or runs out to null.
                peer = getOwnerNode().getHandler();
                do {
                    list = (LinkedNodeList)peer.getPrev();
                    peer = list;
                }
                while ((peer != null) && list.isEmpty2());
                if(peer != null) {
                    peer = list.getHead();
                }
            }
            if (peer != null) {
                switch (peer.getKind()) {
                    case 4:
                        LinkedNodeList list = (LinkedNodeList)peer;
                        if (list.getHead() != null) {
                            layout = (LayoutHolder)list.getHead().getFirstItem();
                        }
                        break;
                    
                    case 32:
                        layout = (LayoutHolder)peer.getFirstItem();
                        break;
                }
            }
        }
        return layout; 
    }

    @Override
    LayoutPart findPreviousPeer() {
        LayoutPart result = null;
        if (getPreviousPart() != null) {
            result = getPreviousPart();
        }
        else {
            LayoutNode7 peer = getRunStyle().getNext(); 
            if ((peer == null) &&
                (getContent() instanceof NodeResolver) &&
                (getRunStyle().getHandler() instanceof StoryNode) &&
                (getRunStyle().getHandler().getNext() != null))
            {
                // Continue with the first non-empty list after the parent.
                LinkedNodeList list;
                peer = getRunStyle().getHandler();
                do {
                    list = (LinkedNodeList)peer.getNext();
                    peer = list;
                }
                while ((peer != null) && list.isEmpty2());
            
                if(peer != null) {
                    peer = list.getTail();
                }
            }
            if (peer != null) {
                if (32 == peer.getKind()) {
                    result = peer.getLastItem();
                }
                else if (4 == peer.getKind()) {
                    LinkedNodeList list = (LinkedNodeList)peer;
                    if (list.getTail() != null) {
                        result = list.getTail().getLastItem();
                    }
                }
            }
        }
        return result;
    }

    @Override
    int getNextHeight() {
        return getHeight();
    }

    // The line's own box with its top left at the origin: the renderer clips the line's content
    // to it when the content runs past the line's height.
    IntRect getClipRegion() {
        return new IntRect(0, 0, getWidth(), getHeight());
    }

    // Position and size of this node relative to its parent.
    IntRect computeOffset() {
        // Example: startX 10 with overhang -4 gives x 14, and with a parent width of 100 a width
        // of 86. A positive overhang leaves x at startX. After an empty lead, a negative overhang
        // sets x to 0 instead.
        int x, w, overhang = getRunStyle().getParams().getFirstLineIndent();
        x = getRunStyle().getParams().getLeftIndent();
        if (isLeadingAfterEmpty()) {
            if (overhang < 0) {
                x = 0;
            }
        }
        else {
            x -= Math.min(0, overhang);
        }
        w = (getParentPart().getWidth() - x);
        return new IntRect(x, getYOffset(), w, getHeight());
    }

    @Override
    boolean isLastInLine() {
        return (getLastElement().getNextSibling2() == null);
    }

    LineNode findLastInLine() {
        LineNode n = this;
        LineNode next = n.getNextPart(); 
        while (n.continuesLine() && (next != null) && next.isReady()) {
            next = (n = next).getNextPart();
        }
        return n;
    }

    LineNode findFirstInLine() {
        LineNode n = this;
        LineNode p = n.getPreviousPart(); 
        while ((p != null) && p.isReady() && p.continuesLine()) {
            p = (n = p).getPreviousPart();
        }
        return n;
    }

    /**
     * Takes token out of this line; a line left without elements or tokens also leaves its parent
     * and its run.
     */
    void detachToken(LayoutBox2 token, boolean notify) {
        removeChild(token, notify);
        if (firstChildNode() == null || findNextToken() == null) {
            detachFromParents();
        }
    }
}
