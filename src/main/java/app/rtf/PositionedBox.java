/*
 * Models a box anchored over a run of sibling layout parts, from start through end, for a source
 * object, and works out where the box sits. create picks the concrete subclass for a part, or
 * none. Role, layout node and both bounds are computed on first use and cached; role 0 or a bounds
 * x of Integer.MIN_VALUE means not yet computed. refresh clears the node and bounds and calls the
 * subclass layout. alignVertical and alignHorizontal turn the spans from computeInnerOrigin and
 * computeOuterOrigin into a start position for a box of a given size, choosing the case from the
 * paragraph properties.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Point;
import pdf.StringUtil;

abstract class PositionedBox {
    private Point[] cachedPoints;
    private LayoutNode3 cache;
    /**
     * Set true only by refresh, and passed on by copyStateTo.
     */
    private boolean computed;
    private Object source;
    private ParagraphProperties2 props;
    private LayoutPart start;
    private LayoutPart end;
    /**
     * 0 means unclassified; getRole fills this in from NodeUtils.classifyNode on first use.
     */
    private int role;
    /**
     * An x of Integer.MIN_VALUE marks bounds as not computed, so innerBounds and outerBounds
     * compute them on the next call.
     */
    private IntRect innerBounds;
    private IntRect outerBounds;

    protected PositionedBox(Object source, ParagraphProperties2 props, LayoutPart start, LayoutPart end) {
        this.source = source;
        this.props = props;
        this.start = start;
        this.end = end;
        this.role = 0;
        this.innerBounds = new IntRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.outerBounds = new IntRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    static PositionedBox create(LayoutPart part) {
        // Returns null for stories that do not host frames, so callers must handle a missing box.
        if (!hostsFrames(part.getContent())) {
            return null;
        }
        // TextFrameLayout2 is tried first. A TextFrameLayout box that turns out inline yields null
        // rather than falling through to ShapeFrame, and ShapeFrame.of is used only when both
        // tries give null.
        PositionedBox box = TextFrameLayout2.create(part);
        if (box == null) {
            box = TextFrameLayout.create(part);
            if (box != null && box.isInline()) {
                return null;
            }
        }
        return box == null ? ShapeFrame.of(part) : box;
    }

    private static Point originOf(LayoutPart part) {
        return LayoutPart.translatePoint(part, Point.ORIGIN, 1);
    }

    /**
     * The returned Point is a span, not a coordinate: x is the near edge and y the far edge of the
     * room the box can use, which alignVertical then places the box within.
     */
    private Point computeInnerOrigin() {
        int x;
        int y;
        TableBlock table = (TableBlock) getStart().findAncestorWithType(1);
        int shading = this.props.getOutlineLevel();
        // When the table reports an even page, codes 6 and 7 trade places before any case is
        // chosen.
        if (shading == 7 && table.isOnEvenPage()) {
            shading = 6;
        } else if (shading == 6 && table.isOnEvenPage()) {
            shading = 7;
        }
        // Inline boxes measure against the cached layout node, cast to CellPart, instead of a
        // table or root style node.
        if (isInline()) {
            CellPart inlineNode = (CellPart) layoutNode();
            if (shading == 1) {
                x = 0;
                y = inlineNode.getWidth();
            } else {
                if (shading == 3) {
                    // shading is reused here to hold a coordinate, the source's x minus the inline
                    // node's x, giving a zero-length span at that offset.
                    shading = originOf((ShapeElement) getSource()).getX() - originOf(inlineNode).getX();
                    y = shading;
                    x = shading;
                } else if (shading == 4) {
                    x = 0;
                    y = inlineNode.leftInset();
                } else if (shading == 5 || shading == 6) {
                    x = inlineNode.getWidth() - inlineNode.topMargin();
                    y = inlineNode.getWidth();
                } else if (shading != 7) {
                    x = inlineNode.leftInset();
                    y = inlineNode.getWidth() - inlineNode.topMargin();
                } else {
                    x = 0;
                    y = inlineNode.leftInset();
                }
            }
            return new Point(x, y);
        }
        LayoutTreeNode styleNode;
        if (isInRoot()) {
            styleNode = ((LayoutBox) getStart().findAncestorWithType(2)).getOwner();
        } else {
            styleNode = table.getStyleNode();
        }
        // Code 1 is remapped from the shading mode: mode 1 turns it into 4 and mode 3 into 5, so
        // those later cases handle it.
        if (shading == 1) {
            int mode = this.props.getShading();
            if (mode == 1) {
                shading = 4;
            } else if (mode == 3) {
                shading = 5;
            }
        }
        Point origin = styleNode.computeOffsetFor(table);
        if (shading == 0) {
            x = origin.getX();
            y = origin.getY();
        } else if (shading == 1) {
            x = 0;
            y = styleNode.getShapeProperties().getWidth();
        } else if (shading == 3) {
            shading = originOf((ShapeElement) getSource()).getX();
            y = shading;
            x = shading;
        } else if (shading == 4) {
            x = 0;
            y = origin.getX();
        } else if (shading == 5 || shading == 6) {
            x = origin.getY();
            y = styleNode.getShapeProperties().getWidth();
        } else if (shading != 7) {
            // Default case: the span runs across the root ancestor of type 2, or across the first
            // item of the start part's content, from its x to x plus its width.
            LayoutPart part;
            if (isInRoot()) {
                part = getStart().findAncestorWithType(2);
            } else {
                part = getStart().getContent().getFirstItem();
            }
            x = originOf(part).getX();
            y = x + part.getWidth();
            // For type 25604 under a line holder that NodeUtils.hasRole accepts, the span moves to
            // the holder's x and keeps its width: x = 100 and y = 600 with holder x = 150 give x =
            // 150 and y = 650.
            if (typeCode() == 25604) {
                LayoutHolder holder = (LineNode) getStart().getParentPart();
                if (NodeUtils.hasRole(holder)) {
                    int offset = originOf(holder).getX();
                    y += offset - x;
                    x = offset;
                }
            }
        } else {
            x = 0;
            y = origin.getX();
        }
        return new Point(x, y);
    }

    private Point computeOuterOrigin() {
        int x;
        int y;
        LineNode span;
        LayoutPart box;
        boolean wrapOutside;
        // wrapOutside holds only for a non-inline box of type 25604 whose source has a type 16
        // ancestor and whose outline level or keepLines is 3.
        if (!isInline() && typeCode() == 25604 && ((ShapeElement) getSource()).findAncestorWithType(16) != null && (this.props.getOutlineLevel() == 3 || this.props.getKeepLines() == 3)) {
            wrapOutside = true;
        } else {
            wrapOutside = false;
        }
        // The first branch serves non-inline boxes without wrapOutside; the else branch serves
        // inline boxes and wrapOutside ones.
        if (isInline() ? false : !wrapOutside) {
            int keepLines = this.props.getKeepLines();
            TableBlock table = (TableBlock) getStart().findAncestorWithType(1);
            // On an even page, keepLines 6 and 7 fall back to 5.
            if (table.isOnEvenPage() && (keepLines == 6 || keepLines == 7)) {
                keepLines = 5;
            }
            if (keepLines == 0) {
                x = table.computeHeight();
                y = table.computeLimit();
            } else if (keepLines == 1) {
                if (this.props.getWidowControl() == 4 || this.props.getWidowControl() == 5) {
                    x = table.getStyleNode().getShapeProperties().getBorderStyle() / 2;
                    y = table.getHeight() - (getStart().getParagraphProps().getStyleNode().getShapeProperties().getWidth() / 2);
                } else {
                    x = 0;
                    y = table.getHeight();
                }
            } else if (keepLines == 3) {
                x = originOf(getStart().getParentPart()).getY();
                y = x;
            } else if (keepLines == 4) {
                x = 0;
                y = table.computeHeight();
            } else if (keepLines == 5) {
                x = table.computeLimit();
                y = table.getHeight();
            } else if (keepLines == 6 || keepLines == 7) {
                x = 0;
                y = table.computeHeight();
            } else if (typeCode() != 25604 || (box = (WidthBox) getStart().findAncestorWithType(8)) == null) {
                x = offset();
                y = x;
            } else {
                // Climbs past WidthBox parents of kind 16 so that the outermost such box sets the
                // span.
                while (box.getParentPart().getKind() == 16) {
                    box = (WidthBox) box.getParentPart().findAncestorWithType(8);
                }
                x = originOf(box).getY();
                y = x + box.getHeight();
            }
        } else {
            CellPart inlineNode = (CellPart) getStart().findAncestorWithType(16);
            int keepLines = this.props.getKeepLines();
            if (keepLines == 0 || keepLines == 1) {
                y = inlineNode.rightInset();
                x = y;
            } else if (keepLines == 3) {
                span = (LineNode) getStart().findAncestorWithType(32);
                int leftOffset = span.getYOffset();
                if (span.getMetrics() != null) {
                    x = span.getOffset();
                } else {
                    x = 0;
                }
                x += leftOffset;
                y = span.getBaseline() + x;
            } else if (keepLines == 4 || keepLines == 5 || keepLines == 6 || keepLines == 7) {
                y = inlineNode.rightInset();
                x = y;
            } else {
                x = offset();
                y = x;
            }
            // In this branch x always ends equal to y, so the result is a single position.
            // wrapOutside shifts it by the inline node's y in the root.
            if (wrapOutside) {
                Point origin = inlineNode.getOriginInRoot();
                x = y + origin.getY();
                y += origin.getY();
            } else {
                x = y;
            }
        }
        return new Point(x, y);
    }

    private LayoutNode3 resolveCache() {
        // Inline boxes cache the start part's table properties; all others cache its paragraph
        // properties.
        return isInline() ? getStart().getTableProps() : getStart().getParagraphProps();
    }

    /**
     * With a span of 100 to 500 and size 100, mode 2 centres the box: (500 + 100 - 100) / 2 = 250.
     * Mode 3 gives 500 - 100 = 400.
     */
    protected int alignVertical(int size) {
        int y;
        Point origin = computeInnerOrigin();
        if (isInline()) {
            int mode = this.props.getShading();
            if (mode == 1) {
                y = origin.getX();
            } else if (mode == 2) {
                y = origin.getX();
                y = (origin.getY() + y - size) / 2;
            } else if (mode == 3) {
                y = origin.getY() - size;
            } else if (mode == 4) {
                y = origin.getX();
            } else if (mode != 5) {
                y = origin.getX() + this.props.getLeftIndent();
            } else {
                y = origin.getY() - size;
            }
            // Role 3 boxes are clamped so that they never start above 0.
            if (getRole() == 3) {
                y = Math.max(0, y);
            }
            return y;
        } else {
            int mode = this.props.getShading();
            // Mode -2 takes x and falls through to the final subtraction, giving x - size.
            if (mode != -2) {
                if (mode == -1) {
                    return origin.getX();
                } else if (mode != 1) {
                    if (mode == 2) {
                        y = origin.getX();
                        return (y + origin.getY() - size) / 2;
                    } else if (mode == 3) {
                        // With outline level 1 the box stays at or above the near edge: span 100
                        // to 500 and size 450 give min(100, 50) = 50.
                        if (this.props.getOutlineLevel() == 1) {
                            y = origin.getX();
                            return Math.min(y, origin.getY() - size);
                        }
                        y = origin.getY();
                    } else if (mode == 4) {
                        return origin.getX();
                    } else if (mode != 5) {
                        return origin.getX() + this.props.getLeftIndent();
                    } else {
                        y = origin.getY();
                    }
                } else if (this.props.getOutlineLevel() == 1) {
                    return Math.max(0, origin.getY() - size);
                } else {
                    return origin.getX();
                }
            } else {
                y = origin.getX();
            }
        }
        return y - size;
    }

    IntRect intersectOuter(IntRect other) {
        // Forces the outer bounds to be computed before intersecting.
        return IntRect.intersect(outerBounds(), other);
    }

    void setEnd(LayoutPart end) {
        this.end = end;
    }

    /**
     * Copies the cached results but not source, start or end, so the target keeps its own anchor
     * range. Copying onto itself does nothing.
     */
    void copyStateTo(PositionedBox other) {
        if (this != other) {
            other.innerBounds = this.innerBounds;
            other.outerBounds = this.outerBounds;
            other.cache = this.cache;
            other.role = this.role;
            other.props = this.props;
            other.cachedPoints = this.cachedPoints;
            other.computed = this.computed;
        }
    }

    boolean isInline() {
        // Role 1 is inline only inside a type 16 ancestor, and then by type code: 21537 never,
        // 21595 always, any other by the shape's layout-in-cell property. Role 2 is never inline,
        // role 3 always is, and any other role throws IllegalStateException.
        int role = getRole();
        if (role == 1) {
            if (getStart().findAncestorWithType(16) == null) {
                return false;
            }
            int type = typeCode();
            if (type != 21537) {
                if (type != 21595) {
                    return isLayoutInCell((ShapeElement) getSource());
                }
                return true;
            }
            return false;
        } else if (role == 2) {
            return false;
        } else if (role != 3) {
            throw new IllegalStateException();
        } else {
            return true;
        }
    }

    /**
     * Works like alignVertical, but over the outer span, with the widow-control value as the mode
     * and the right indent as the default offset.
     */
    protected int alignHorizontal(int size) {
        int y;
        Point origin = computeOuterOrigin();
        int mode = this.props.getWidowControl();
        // For inline boxes every non-zero mode collapses to 1, the near edge.
        if (isInline() && mode != 0) {
            mode = 1;
        }
        if (mode == 1) {
            y = origin.getX();
        } else if (mode == 2) {
            y = origin.getX();
            y = (origin.getY() + y - size) / 2;
        } else if (mode == 3) {
            y = origin.getY() - size;
        } else if (mode == 4) {
            y = origin.getX();
        } else if (mode != 5) {
            // Any mode outside 1 to 5, including 0, lands here and uses the near edge plus the
            // right indent.
            y = origin.getX() + this.props.getRightIndent();
        } else {
            y = origin.getY() - size;
        }
        if (getRole() == 3) {
            return Math.max(0, y);
        }
        return y;
    }

    IntRect outerBounds() {
        if (this.outerBounds.getX() == Integer.MIN_VALUE) {
            this.outerBounds = computeOuterBounds();
        }
        return this.outerBounds;
    }

    ParagraphProperties2 getProps() {
        return this.props;
    }

    LayoutPart getStart() {
        return this.start;
    }

    LayoutPart getEnd() {
        return this.end;
    }

    int getRole() {
        // If classifyNode returns 0, nothing is cached and classification repeats on each call.
        if (this.role == 0) {
            this.role = NodeUtils.classifyNode(this.source);
        }
        return this.role;
    }

    IntRect innerBounds() {
        if (this.innerBounds.getX() == Integer.MIN_VALUE) {
            this.innerBounds = computeInnerBounds();
        }
        return this.innerBounds;
    }

    LayoutNode3 layoutNode() {
        if (this.cache == null) {
            this.cache = resolveCache();
        }
        return this.cache;
    }

    Object getSource() {
        return this.source;
    }

    boolean isComputed() {
        return this.computed;
    }

    /**
     * True when the cached layout node is no longer the one the start part now resolves to, so the
     * cached bounds belong to an old position.
     */
    boolean isStale() {
        return this.cache != null && this.cache != resolveCache();
    }

    /**
     * Drops the cached bounds and layout node so that they are recomputed from the current
     * position, lays the box's content out there, and marks the box computed.
     */
    void refresh() {
        this.cache = null;
        this.innerBounds = new IntRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.outerBounds = new IntRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        layout();
        this.computed = true;
    }

    /**
     * True for a box of a story laid out in the page's columns (main text 1, footnotes 2,
     * endnotes 3, separators 4); headers, footers and text boxes have roots of their own.
     */
    boolean isInRoot() {
        return getStart().getContent().newNodeList() <= 4;
    }

    /**
     * Frames float in every story but the notes (2, 3) and their separators (4), where they stay
     * in the text.
     */
    private static boolean hostsFrames(StoryLayout story) {
        int type = story.newNodeList();
        return type != 2 && type != 3 && type != 4;
    }

    /**
     * Whether a shape anchored in a table cell is laid out inside that cell (shape property 944).
     */
    private static boolean isLayoutInCell(ShapeElement element) {
        Attribute2 shape = element.getSource();
        return shape instanceof DrawingShape && Boolean.TRUE.equals(((DrawingShape) shape).getProperty(944));
    }

    boolean isSpecialWrap() {
        // True for outline level 3, or keepLines 2 or 3.
        if (this.props.getOutlineLevel() == 3) {
            return true;
        }
        int keepLines = this.props.getKeepLines();
        if (keepLines == 2 || keepLines == 3) {
            return true;
        }
        return false;
    }

    /**
     * How the box takes part in its flow's floats: 1 inline (no float at all), 2 a float of the
     * root story, which a nested flow hands on to the flow around it, 3 a float kept inside the
     * nested flow it is anchored in.
     */
    int getPlacement() {
        if (isInline()) {
            return 1;
        }
        return isInRoot() ? 2 : 3;
    }

    boolean isFloatingFlow() {
        // True exactly when getPlacement() would return 3.
        return !isInRoot() && !isInline();
    }

    boolean hasContent() {
        // Passes the sibling after end as the stop point, so end's own content is included in the
        // check.
        return LayoutNode2.hasContentBetween(getStart(), getEnd().getNextSibling());
    }

    /**
     * True for a box placed at a position of its own rather than from the text flow around its
     * anchor; only shapes positioned as frames are (TextFrameLayout2).
     */
    boolean isFrame() {
        return false;
    }

    void markRange() {
        // Flags each sibling from start through end with processFlag(1); if end is never met, the
        // walk runs on to the last sibling.
        for (LayoutPart node = getStart(); node != null; node = node.getNextSibling()) {
            node.processFlag(1);
            if (node == getEnd()) {
                return;
            }
        }
    }

    /**
     * Called from innerBounds and outerBounds only when the cache is empty, that is after
     * construction or refresh.
     */
    protected abstract IntRect computeInnerBounds();

    protected abstract IntRect computeOuterBounds();

    /**
     * Called by refresh after the cached node and bounds are cleared, so it sees fresh positions.
     */
    abstract void layout();

    abstract int typeCode();

    abstract int offset();

    abstract int getDefaultSpacing();
}
