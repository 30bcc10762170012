/*
 * Draws one line by visiting its tokens in order and wrapping each box type in the matching
 * visitable node. When text rendering is on, a form field box moves its content through
 * FormFieldPlacement and marks the rest of the field floating, so the floating check skips it.
 * When text rendering is off, a form field box opens a group in which en-space marker runs are
 * queued in pendingRuns and later drawn all at once. getScaleX and getScaleY give the line's
 * origin relative to the frame spacing.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Point;
import pdf.Angles;

class TextRunLayout extends FrameRenderer {
    /**
     * True from a form field box until the group is ended by its closing node, a 9217 or 10754
     * box, or a marker that is not an en space.
     */
    private boolean inRunGroup;
    private Point spacing = Point.ORIGIN;
    private ArrayList pendingRuns = new ArrayList(5);

    TextRunLayout(LayoutPart block, Point spacing) {
        super(block);
            
        this.spacing = spacing;
    }

    /**
     * Handles only form field boxes (BulletLevel), and only when text rendering is enabled. Following elements
     * up to and including the RtfLayoutNode of layout type 3 of the same field are marked
     * floating so visit skips them once.
     */
    private boolean tryMoveRun(LayoutVisitor visitor, LayoutBox2 el) {
        if ((el instanceof BulletLevel) && RenderOptions.getInstance().isTextEnabled()) {
            final BulletLevel field = (BulletLevel) el;
            new FormFieldPlacement(field).visit(visitor);

            final FieldBeginChar fieldKind = field.getField().findCachedEntry().getStart();
            final NodeCursor cursor = el.getContent().getCursor();

            // The field box itself is taken out of the cursor before the following boxes are
            // marked; when no closing node follows, every remaining box is marked.
            if (!(cursor.remove(el))) {
                throw new IllegalStateException("Cannot move.");
            }

            while (cursor.moveNext()) {
                final LayoutBox2 next = (LayoutBox2) cursor.getCurrent();
                next.setFloating(true);

                if (next instanceof RtfLayoutNode) {
                    final RtfLayoutNode right = (RtfLayoutNode) next;

                    if ((right.getLayoutType() == 3) &&
                            (right.getLeftmost().getNodeType() == fieldKind)) {
                        break;
                    }
                }
            }

            return (true);
        }

        return (false);
    }

    /**
     * Exactly five queued runs are each drawn as a VisitableNode with a single space as text; any
     * other count draws each as an ExpressionNode2. The queue and the group flag are cleared
     * either way.
     */
    private void flushPending(LayoutVisitor visitor) {
        final int len = pendingRuns.size();

        if (len > 0) {
            if (5 == len) {
                for (int i = 0; i < len; i++) {
                    VisitableNode run = new VisitableNode(
                         (LayoutBox2) pendingRuns.get(i));
                    run.setText(" ");
                    run.visit(visitor);
                }
            } else {
                for (int i = 0; i < len; i++) {
                    (new ExpressionNode2((LayoutBox2) pendingRuns.get(i))).visit(visitor);
                }
            }

            pendingRuns.clear();
        }

        inRunGroup = false;
    }

    /**
     * Returns true when the box is consumed here and must not be drawn by visit. visit calls it
     * only after tryMoveRun declined, so a BulletLevel reaches it only when text rendering is
     * disabled.
     */
    private boolean handleSpace(LayoutVisitor vis, LayoutBox2 run) {
        switch (run.getBoxType()) {
        case 9217:
        case 10754: {
            // These boxes close an open group yet are still drawn by visit.
            if (inRunGroup) {
                flushPending(vis);
            }
            return (false);
        }

        case 12803:
        case 25604:
            return (false);

        // A form field box opens a group, and a RtfLayoutNode of layout type 3 closes it.
        case 0: {
            if (run instanceof BulletLevel) {
                inRunGroup = true;
                return (true);
            } else if (inRunGroup &&
                    (run instanceof RtfLayoutNode) &&
                    (3 == ((RtfLayoutNode) run).getLayoutType())) {
                flushPending(vis);
                return (true);
            }

            return (false);
        }

        default: {
            // Inside a group every marker is consumed: an en space is queued, and any other marker
            // flushes the queue without being drawn itself.
            if (inRunGroup && CharClasses.isMarkerChar(run.getBoxType())) {
                if (run.getText().charAt(0) == '\u2002') {
                    ListUtils.append(pendingRuns, run);
                } else {
                    flushPending(vis);
                }

                return (true);
            }

            return (false);
        }
        }
    }

    @Override
    float getScaleY() {
        // The line's top relative to the frame's first line (spacing), in points: the frame has
        // already moved the canvas there.
        float width = Angles.thousandthToFloat(node.getYOffset() -
                spacing.getY());

        return (width);
    }

    @Override
    void visit(LayoutVisitor vis) {
        vis.enter(this);

        final LayoutBox2[] els = ((LineNode) node).collectTokens(
                null, null);

        for (int i = 0; i < els.length; i++) {
            LayoutBox2 el = els[i];

            // Only a last token of type 11799 has its cached width reset to Integer.MIN_VALUE.
            if ((el.getBoxType() == 11799) &&
                    (i >= els.length - 1)) {
                el.setCachedWidth(Integer.MIN_VALUE);
            }

            // A box marked floating by tryMoveRun is skipped once and the mark is cleared.
            if (el.isFloating()) {
                el.setFloating(false);
            } else if (!tryMoveRun(vis, el) && !handleSpace(vis, el)) {
                switch (el.getBoxType()) {
                case 0: {
                    if (el instanceof DocumentNodeWrapper) {
                        new ShapeRef(el).visit(vis);
                    }

                    break;
                }

                case 9217:
                case 10754: {
                    // Boxes of these types with zero width or zero span are not drawn.
                    if ((0 != el.getWidth3()) &&
                            (0 != el.getSpan())) {
                        new VisitableNode(el).visit(vis);
                    }

                    break;
                }

                case 12803: {
                    new ParagraphHandle(el).visit(vis);
                    break;
                }

                case 25604: {
                    // A shape framed in a positioned box of its own is drawn with that box, not
                    // in the line.
                    if (TextFrameLayout2.create(el) == null) {
                        new FormulaLayout(el).visit(vis);
                    }

                    break;
                }

                default: {
                    if (el instanceof BreakCharacter) {
                        new FieldKindNode(el).visit(vis);
                    } else if (CharClasses.isMarkerChar(el.getBoxType())) {
                        new ExpressionNode2(el).visit(vis);
                    }
                }
                }
            }
        }

        vis.leave(this);
    }

    @Override
    float getScaleX() {
        // The line's x offset already holds its indent (LayoutUtil.computeOffset).
        float height = Angles.thousandthToFloat(node.getXOffset() -
                spacing.getX());

        return (height);
    }

    /**
     * remaining is spanIndex + 1 and rightSpace is height minus spanIndex. For example, spanIndex
     * 2 and height 5 give 3 and 3, and the result is true if 3 is below maxCellWidth or below
     * maxCellHeight.
     */
    boolean hasMoreSpace() {
        LineNode layout = (LineNode) node;
        TextMetrics metrics = layout.getMetrics();
        int remaining = (layout.getSpanIndex() + 1);
        int rightSpace = (layout.getHeight() - remaining + 1);

        return ((remaining < metrics.maxCellWidth) || (rightSpace < metrics.maxCellHeight));
    }
}
