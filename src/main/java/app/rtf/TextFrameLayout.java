/*
 * Lays out a positioned frame box over a run of sibling layout parts from start to end. create
 * finds the frame style for a part. layout picks an extent and lays the range out against it by
 * temporarily changing the parent part's width. It then derives anchorPos and limitPos, adds
 * border widths to the margins, pads the last part to the target size and realigns rows. The
 * bounds methods read those fields, which hold Integer.MIN_VALUE until layout has run.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Point;
import pdf.Angles;

class TextFrameLayout extends PositionedBox {
    /**
     * Returned by getDefaultSpacing and set once in the static block.
     */
    private static int defaultSpacing;
    private int anchorPos;
    private int limitPos;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private TextFrameLayout(RunStyle node, LayoutPart start, LayoutPart end) {
        super(node, node.getParams().getFrame(), start, end);
        // MIN_VALUE marks positions and margins that layout has not computed yet.
        this.anchorPos = Integer.MIN_VALUE;
        this.limitPos = Integer.MIN_VALUE;
        this.marginLeft = Integer.MIN_VALUE;
        this.marginTop = Integer.MIN_VALUE;
        this.marginRight = Integer.MIN_VALUE;
        this.marginBottom = Integer.MIN_VALUE;
    }

    /**
     * A positive space-before value is the limit itself, zero means the measured content height,
     * and a negative value -n means at least n. Example: space-before -500 with content height 300
     * gives 500, which is then capped at the layout node height.
     */
    private int computeLimit() {
        int limit = this.getProps().getSpaceBefore();
        if (limit <= 0) {
            int contentHeight = this.getEnd().getBottomEdge() - this.getStart().getYOffset();
            if (limit == 0) {
                limit = contentHeight;
            } else {
                limit = Math.max(-limit, contentHeight);
            }
        }

        return Math.min(limit, this.layoutNode().getHeight());
    }


    /**
     * Returns null for parts that NodeUtils.classifyNode rates 0 or below, for parts that are
     * neither WidthBox nor LineNode, and when no frame style is found. When the root start is a
     * WidthBox, the frame style comes from its ancestor of type 8 instead.
     */
    static TextFrameLayout create(LayoutPart part) {
        if (NodeUtils.classifyNode(part) <= 0) {
            return null;
        }
        RunStyle node;
        if (part instanceof WidthBox) {
            node = NodeUtils.findParentFrame(((WidthBox) part).getStyle().getParentNode());
        } else if (part instanceof LineNode) {
            node = ((LineNode) part).getRunStyle();
        } else {
            node = null;
        }

        if (node == null) {
            return null;
        }
        LayoutPart end = NodeUtils.rootEnd(node);
        LayoutPart start = NodeUtils.rootOf(node);
        RunStyle frameNode = start instanceof WidthBox
                ? NodeUtils.findParentFrame((TableLayoutNode) start.findAncestorWithType(8).getHandler().getHandler())
                : node;
        return new TextFrameLayout(frameNode, start, end);
    }

    /**
     * Lays each part from start up to the peer after end out with the given extent as the parent's
     * width, and takes ownership of it. The range end follows the last element the fragment
     * returns. The saved parent width is restored afterwards.
     */
    private void layoutRange(int extent) {
        int savedExtent = this.getStart().getParentPart().getWidth();
        this.getStart().getParentPart().setWidth(extent);
        SizedFragment fragment = new SizedFragment();
        LayoutHolder stop = this.getEnd().findNextPeer();
        LayoutPart last;

        for (LayoutPart part = this.getStart(); part != stop; part = last.findNextPeer()) {
            part.removeChild(this.getStart().getParentPart());
            LayoutHolder holder = (LayoutHolder) part;
            holder.setLayoutOwner(this);
            fragment.setElement(holder, Integer.MAX_VALUE, true);
            last = fragment.getElement();
            this.setEnd(last);
        }

        // finishNodes runs while the temporary width is still in place.
        this.finishNodes();
        this.getStart().getParentPart().setWidth(savedExtent);
    }

    /**
     * Marks every part of the range not ready, so the next layoutRange lays each one out again
     * against the new extent.
     */
    private void resetNodes() {
        for (LayoutPart part = this.getStart(); part != null; part = part.getNextSibling()) {
            ((LayoutNode3) part).setReady(false);
            if (part == this.getEnd()) {
                break;
            }
        }
    }

    // Returns the new width of a single-node frame, or -1 when it is not narrowed.
    private int placeAt(int extent) {
        this.layoutRange(extent);
        int pos = this.getProps().getFirstLineIndent();
        // Narrowing applies only when no positive first-line indent is set and the range is a
        // single part of kind 32. Example: x offset 100 plus leading position 250 gives 350, which
        // is kept only if the parent is wider than 350.
        if (pos <= 0 && this.getStart() == this.getEnd() && this.getStart().getKind() == 32) {
            pos = this.getStart().getXOffset() + LineNode.leadingPosition((LineNode) this.getStart());
            if (pos >= this.getStart().getParentPart().getWidth()) {
                return -1;
            } else {
                this.getStart().setWidth(pos);
                return pos;
            }
        } else {
            return -1;
        }
    }

    /**
     * Shrinks width so that limitPos plus width stays within the layout node height, never below
     * 0. Example: limitPos 800, width 400 and height 1000 give excess 200 and a width of 200.
     */
    private int clampWidth(int width) {
        int excess = this.limitPos + width - this.layoutNode().getHeight();
        return excess > 0 ? Math.max(0, width - excess) : width;
    }


    /**
     * The target is anchorPos when alignmentMode is nonzero and limitPos otherwise. The last part
     * grows by any shortfall between that target and the range's measured height, and a range
     * already tall enough is left unchanged.
     */
    private void adjustOffset() {
        int target = this.alignmentMode() != 0 ? this.anchorPos : this.limitPos;
        int missing = target - (this.getEnd().getBottomEdge() - this.getStart().getYOffset());
        if (missing > 0) {
            this.getEnd().setHeight(this.getEnd().getHeight() + missing);
        }

    }

    /**
     * Every caller tests only for nonzero, so -1 and 1 both swap the roles of anchorPos and
     * limitPos.
     */
    private int alignmentMode() {
        switch (this.getProps().getBorderStyle()) {
            case 3:
                return -1;
            case 1:
            case 5:
                return 1;
            default:
                return 0;
        }
    }


    /**
     * Walks backward through owner nodes from the start's owner until none remain or the handler
     * of the peer after end is reached. It keeps the widest border 1 (X) and border 2 (Y) among
     * run styles of kind 32.
     */
    private Point measureBorders() {
        AsyncHandler stop = this.getEnd().findNextPeer();
        LayoutNode7 container = this.getStart().getOwnerNode();
        int hMax = 0;
        int wMax = 0;

        while (true) {
            if (container == null || stop != null && container == stop.getHandler()) {
                return new Point(hMax, wMax);
            }

            if (container.getKind() == 32) {
                RunStyle style = (RunStyle) container;
                hMax = Math.max(hMax, style.getParams().getBorders().getBorder(1).measure());
                wMax = Math.max(wMax, style.getParams().getBorders().getBorder(2).measure());
            }

            container = container.getPrev();
        }
    }


    /**
     * Resets row positions only for lines whose run style has a nonzero text direction, from start
     * through end inclusive.
     */
    private void finishNodes() {
        LayoutPart part = this.getStart();

        while (part != null) {
            if (part.getKind() == 32) {
                LineNode node = (LineNode) part;
                if (node.getRunStyle().getParams().getTextDirection() != 0) {
                    RowAligner.resetRowPositions(node);
                }
            }

            if (part == this.getEnd()) {
                break;
            }

            part = part.getNextSibling();
        }

    }

    /**
     * For each line, sets the line width from LayoutUtil and the parent width to the extent,
     * aligns rows, and then restores both saved widths so that only row positions change. The
     * extent pairing is the opposite of the one in adjustOffset.
     */
    private void relayoutNodes() {
        LayoutPart part = this.getStart();

        while (part != null) {
            if (part.getKind() == 32) {
                LineNode node = (LineNode) part;
                int savedWidth = node.getWidth();
                int savedExtent = node.getParentPart().getWidth();
                int extent = this.alignmentMode() != 0 ? this.limitPos : this.anchorPos;
                node.setWidth(LayoutUtil.availableWidth(node, extent, LayoutUtil.computeOffset(node)));
                node.getParentPart().setWidth(extent);
                RowAligner.alignRows(node);
                node.setWidth(savedWidth);
                node.getParentPart().setWidth(savedExtent);
            }

            if (part == this.getEnd()) {
                break;
            }

            part = part.getNextSibling();
        }

    }

    @Override
    protected IntRect computeInnerBounds() {
        // anchorPos goes through alignVertical and limitPos through alignHorizontal and
        // clampWidth. The raw anchorPos and limitPos become the third and fourth arguments.
        int start = this.alignVertical(this.anchorPos);
        int end = this.clampWidth(this.alignHorizontal(this.limitPos));
        return new IntRect(start, end, this.anchorPos, this.limitPos);
    }

    @Override
    protected IntRect computeOuterBounds() {
        // Widens the inner rectangle by the margins plus four properties: spaceAfter and
        // lineSpacing are subtracted from X and Y, and tabStop and alignment are added to the
        // width and height.
        int outerLeft = this.marginLeft + this.getProps().getSpaceAfter();
        int outerTop = this.marginTop + this.getProps().getLineSpacing();
        return new IntRect(this.innerBounds().getX() - outerLeft, this.innerBounds().getY() - outerTop, this.innerBounds().getWidth() + outerLeft + this.marginRight + this.getProps().getTabStop(), this.innerBounds().getHeight() + outerTop + this.marginBottom + this.getProps().getAlignment());
    }

    @Override
    void layout() {
        // A positive first-line indent supplies the extent; otherwise the parent part's current
        // width is used.
        boolean hasAnchorGap = this.getProps().getFirstLineIndent() > 0;
        int extent;
        if (hasAnchorGap) {
            extent = this.getProps().getFirstLineIndent();
        } else {
            extent = this.getStart().getParentPart().getWidth();
        }

        int placed = this.placeAt(extent);
        // If placeAt narrowed the frame, its new width becomes anchorPos; otherwise the extent
        // does.
        this.anchorPos = placed >= 0 ? placed : extent;
        this.limitPos = this.computeLimit();
        // Margins start at zero and the border widths are added below.
        this.marginRight = 0;
        this.marginBottom = 0;
        this.marginLeft = this.marginRight;
        this.marginTop = this.marginBottom;
        // For nonzero alignment, a narrowed frame moves its width into limitPos and its measured
        // height into anchorPos. Otherwise the parts are marked not ready and laid out again
        // against limitPos.
        if (this.alignmentMode() != 0) {
            if (placed >= 0) {
                this.limitPos = this.anchorPos;
                this.anchorPos = this.getEnd().getBottomEdge() - this.getStart().getYOffset();
            } else {
                this.resetNodes();
                this.layoutRange(this.limitPos);
            }
        }

        Point borders = this.measureBorders();
        this.marginLeft += borders.getX();
        this.marginRight += borders.getY();
        // Runs after the final layoutRange because it measures the laid-out range.
        this.adjustOffset();
        this.relayoutNodes();
    }

    @Override
    int typeCode() {
        return 21537;
    }

    @Override
    int offset() {
        // Steps back over previous siblings while NodeUtils.hasClassification holds. If none is
        // left, it returns the parent's right inset plus its root origin Y. Otherwise it returns
        // that sibling's Y offset plus its next height plus the same origin Y.
        LayoutPart part = this.getStart();

        do {
            part = part.getPreviousSibling();
            if (part == null) {
                return this.getStart().getParentPart().rightInset() + this.getStart().getParentPart().getOriginInRoot().getY();
            }
        } while (NodeUtils.hasClassification(part));

        return part.getYOffset() + part.getNextHeight() + this.getStart().getParentPart().getOriginInRoot().getY();
    }

    @Override
    int getDefaultSpacing() {
        return defaultSpacing;
    }

    static {
        defaultSpacing = Angles.toThousandths(72.0);
    }
}
