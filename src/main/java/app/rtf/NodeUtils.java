package app.rtf;

import pdf.Angles;

/**
 * Tells which layout parts belong to a positioned frame. A text frame is a run of paragraphs
 * with the same floater properties; a floating table carries its own position in its table
 * format. Parts of a frame are laid out by the frame and skipped by the normal flow.
 */
final class NodeUtils {

    private NodeUtils() {
    }

    /**
     * Frame kind of a part: -1 for a row of a floating table, 1 for a line or row inside a
     * paragraph frame, 0 for a part of the normal flow.
     */
    static int classifyNode(LayoutPart part) {
        if (part instanceof WidthBox) {
            RowLayout row = ((WidthBox) part).getStyle();
            TableLayoutNode table = row != null ? row.getParentNode() : null;
            if (table != null && isFloating(table.getStyle().getShading())) {
                return -1;
            }
            return table != null && findParentFrame(table) != null ? 1 : 0;
        }
        if (part instanceof LineNode && part.getOwnerNode() instanceof RunStyle) {
            return isPositioned(ParagraphProperties2.floaterPropertiesOf(part.getOwnerNode())) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Role of a frame's source: 2 for a floating table, which never lies inline; 1 for a
     * paragraph frame or a shape, whose frame is inline only inside an inline container.
     */
    static int classifyNode(Object source) {
        return source instanceof TableLayoutNode ? 2 : 1;
    }

    static boolean hasClassification(LayoutPart part) {
        return classifyNode(part) != 0;
    }

    /**
     * True for a part that continues an earlier piece of its paragraph or row (split over lines,
     * columns or pages): its chain has a previous part under the same handler. A continuation gets
     * no spacing before it.
     */
    static boolean hasRole(LayoutPart part) {
        return !part.isLeadingInGroup();
    }

    /**
     * The part that part is placed below. For a part of the normal flow, the nearest earlier
     * sibling of the normal flow, skipping frame parts; for a part of a frame, the sibling just
     * before it when that is a part of the same kind of frame, null for a frame's first part
     * (which the frame places). Null when none is left.
     */
    static LayoutPart resolveTarget(LayoutPart part) {
        LayoutPart current = part.getPreviousSibling();
        if (hasClassification(part)) {
            return current != null && classifyNode(current) == classifyNode(part) ? current : null;
        }
        while (current != null && hasClassification(current)) {
            current = current.getPreviousSibling();
        }
        return current;
    }

    /**
     * The first child of the normal flow under node; null when every child belongs to a frame.
     */
    static LayoutPart getStartNode(LayoutNode3 node) {
        LayoutPart current = node.firstChildNode();
        while (current != null && hasClassification(current)) {
            current = current.getNextSibling();
        }
        return current;
    }

    /**
     * The paragraph that holds the frame of a table: the next paragraph after the table, when it
     * is positioned. Returns null for a table outside any frame.
     */
    static RunStyle findParentFrame(TableLayoutNode table) {
        LayoutNode7 next = table.getNext();
        while (next != null && !(next instanceof RunStyle)) {
            next = next.getNext();
        }
        if (next == null || !isPositioned(ParagraphProperties2.floaterPropertiesOf(next))) {
            return null;
        }
        return (RunStyle) next;
    }

    /**
     * The table just before paragraph node whose frame that paragraph holds (findParentFrame
     * read backwards); null when node holds no table's frame.
     */
    static TableLayoutNode siblingOf(RunStyle node) {
        LayoutNode7 prev = node.getPrev();
        if (prev instanceof TableLayoutNode && findParentFrame((TableLayoutNode) prev) == node) {
            return (TableLayoutNode) prev;
        }
        return null;
    }

    /**
     * First part of the frame that holds paragraph node: earlier paragraphs with equal floater
     * properties belong to the same frame.
     */
    static LayoutPart rootOf(RunStyle node) {
        RunStyle first = node;
        ParagraphProperties2 props = ParagraphProperties2.floaterPropertiesOf(node);
        for (LayoutNode7 prev = node.getPrev(); prev instanceof RunStyle; prev = prev.getPrev()) {
            if (!props.equals(ParagraphProperties2.floaterPropertiesOf(prev))) {
                break;
            }
            first = (RunStyle) prev;
        }
        return first.getFirstItem();
    }

    /**
     * Last part of the frame that holds paragraph node, the counterpart of rootOf.
     */
    static LayoutPart rootEnd(RunStyle node) {
        RunStyle last = node;
        ParagraphProperties2 props = ParagraphProperties2.floaterPropertiesOf(node);
        for (LayoutNode7 next = node.getNext(); next instanceof RunStyle; next = next.getNext()) {
            if (!props.equals(ParagraphProperties2.floaterPropertiesOf(next))) {
                break;
            }
            last = (RunStyle) next;
        }
        return last.getLastItem();
    }

    /**
     * A table floats when the six placement keys (4150 to 4200, which StyleBuilder.buildImageStyle
     * reads into these fields) make its row properties customized, the rule StyleProperties
     * .isCustomized keeps; the text distances or the overlap flag alone place nothing.
     */
    private static boolean isFloating(ParagraphProperties2 position) {
        StyleProperties placement = new StyleProperties();
        placement.setAttr(4150, position.getOutlineLevel());
        placement.setAttr(4160, position.getKeepLines());
        placement.setAttr(4170, Angles.intFiftieths(position.getLeftIndent()));
        placement.setAttr(4180, position.getShading());
        placement.setAttr(4190, Angles.intFiftieths(position.getRightIndent()));
        placement.setAttr(4200, position.getWidowControl());
        return placement.isCustomized();
    }

    private static boolean isPositioned(ParagraphProperties2 props) {
        return props != null
            && !props.equals(StyleFormat.DEFAULT_SHADING)
            && !props.equals(TableStyle.defaultStyle)
            && !props.equals(ParagraphProps.defaultFrame);
    }
}
