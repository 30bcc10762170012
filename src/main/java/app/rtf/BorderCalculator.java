/*
 * Computes rectangles for a frame from its run style's paragraph parameters: a content box, an
 * inner box that also takes border spacing and leading into account, and an outer box. Left and
 * right edges start from the first-line indent and grow outward by the side border plus a constant
 * padding. Top and bottom edges move inward by the frame's space before and after, depending on
 * whether hasBorder reports a border shared with a neighbouring frame. The line getters choose
 * which border index of this style, or of the next style, applies to each side.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Angles;

/**
 * Calculates the bounds of a frame in relation
 * to its borders.
 */
class BorderCalculator {
    /**
     * Extra horizontal gap beyond the side borders, used by both innerBounds and contentBounds:
     * the value 1.3 converted by Angles.toThousandths.
     */
    private static int padding =
            Angles.toThousandths(1.3);
    private LineNode frame;

    /**
     * Creates a calculator for the given frame.
     */
    BorderCalculator(LineNode frame) {
        this.frame = frame;
    }

    /**
     * True when the shape leads its group, NodeUtils classifies it above zero and its run style
     * has no sibling; such a frame keeps its full height as the bottom edge of the inner and
     * content boxes.
     */
    private static boolean isEligible(LineNode shape) {
        return shape.isLeadingInGroup() &&
                NodeUtils.classifyNode((LayoutPart) shape) > 0 &&
                NodeUtils.siblingOf(
                        shape.getRunStyle()) == null;
    }

    /**
     * Requires hasBorder first, then either border index 4 set or non-default shading. For the
     * bottom edge, border 4 comes from this frame's style and shading from the previous style; for
     * the top edge, both come from the next style.
     */
    private boolean hasEdgeBorder(boolean bottom) {
        if (!hasBorder(bottom)) {
            return false;
        }

        if (bottom) {
            CellBorders borders =
                    getStyleHolder().getParams()
                            .getBorders();
            if (borders.getBorder(4)
                    .isSet()) {
                return true;
            }

            return !((RunStyle)
                    getStyleHolder()
                            .getPrev())
                    .getParams()
                    .getShading().isDefault();
        }

        RunStyle textNode =
                (RunStyle)
                        getStyleHolder()
                                .getNext();

        CellBorders borders =
                textNode.getParams()
                        .getBorders();
        if (borders.getBorder(4)
                .isSet()) {
            return true;
        }

        return !(textNode).getParams()
                .getShading().isDefault();
    }

    private RunStyle getStyleHolder() {
        return frame.getRunStyle();
    }

    /**
     * Returns a left-edge shift that is never positive. When isLeadingAfterEmpty holds, a positive
     * first-line indent gives its negation; otherwise a negative indent is used as is; in every
     * other case the result is 0. Example: indent 720 on such a leading line gives -720, indent
     * -360 on another line gives -360, and indent 360 on another line gives 0.
     */
    private int getIndent() {
        int result = 0;

        if (frame.isLeadingAfterEmpty()) {
            if (getStyleHolder()
                    .getParams().getFirstLineIndent() > 0) {
                result = -getStyleHolder()
                        .getParams().getFirstLineIndent();
            }
        }
        else {
            if (getStyleHolder()
                    .getParams().getFirstLineIndent() < 0) {
                result = getStyleHolder()
                        .getParams().getFirstLineIndent();
            }
        }
        return result;
    }

    /**
     * Side borders apply unless the next token's box type is a special character; for box types
     * 21788 and 21779 they apply only when the frame is both first and last child.
     */
    private boolean isBorderApplicable() {
        if (CharClasses.isSpecialChar(
                frame.findNextToken().getBoxType())) {
            return false;
        }

        LayoutBox2 pos2 =
                frame.findNextToken();
        if (pos2.getBoxType() == 21788 ||
                pos2.getBoxType() == 21779) {
            return frame.isFirstChild() &&
                    frame.isLastChild();
        }

        return true;
    }

    /**
     * Passes -delta and the frame height plus twice delta to ShapeBuilder.buildAnchor, where delta
     * is 0.5 converted by Angles.toThousandths.
     */
    IntRect outerBounds() {
        int delta = Angles.toThousandths(0.5);
        LayoutPart node = frame;
        return ShapeBuilder.buildAnchor(
                node, -delta,
                node.getHeight() + delta * 2);
    }

    /**
     * With after true: the style must allow merging that way, and this frame must lead its group
     * and not be the last child. With after false: the style must allow merging that way, and this
     * frame must trail its group and not be the first child.
     */
    boolean hasBorder(boolean after) {
        if (!(getStyleHolder()).canMergeWith(after)) {
            return false;
        }

        return (after && frame.isLeadingInGroup() &&
                !frame.isLastChild()) ||
                (!after && frame.isTrailingInGroup() &&
                        !frame.isFirstChild());
    }

    /**
     * Left is the indent minus the left border spacing and padding; right is the width plus the
     * right spacing and padding. Top and bottom move inward by space plus leading minus that
     * side's border spacing. Example: spaceBefore 200, leadingAbove 50 and a converted top spacing
     * of 30 give top 220. The shift is dropped where hasEdgeBorder holds, and at the bottom also
     * for eligible frames.
     */
    IntRect innerBounds() {
        int left = getIndent();

        left -= Angles.toThousandths(
                getLeftLine().getSpacing()) + padding;

        int right = frame.getWidth();
        right += Angles.toThousandths(
                getRightLine().getSpacing()) + padding;

        int top = !hasEdgeBorder(false) ?
                frame.getMetrics().spaceBefore +
                        frame.getMetrics().leadingAbove -
                        Angles.toThousandths(getTopLine().getSpacing()) :
                0;

        int bottom = frame.getHeight();
        bottom -= !hasEdgeBorder(true) && !isEligible(frame) ?
                frame.getMetrics().spaceAfter +
                        frame.getMetrics().leadingBelow -
                        Angles.toThousandths(getBottomLine().getSpacing()) :
                0;

        return IntRect.ofEdges(left, top, right, bottom);
    }

    IntRect contentBounds() {
        int left = getIndent();

        left -= getLeftLine().measure() + padding;

        int right = frame.getWidth();
        right += getRightLine().measure() + padding;

        // Holds whether the shading is default; with default shading, the vertical space is kept
        // only if that side's border line is set.
        boolean noBorders = getStyleHolder()
                .getParams()
                .getShading()
                .isDefault();

        // Unlike innerBounds, the sides use the measured border width rather than its spacing, and
        // the vertical edges take only space before or after, with no leading.
        int top = !hasBorder(false) &&
                (!noBorders ||
                        getTopLine().isSet()) ?
                frame.getMetrics().spaceBefore : 0;

        int bottom = frame.getHeight() -
                (!hasBorder(true) && !isEligible(frame) &&
                        (!noBorders ||
                                getBottomLine().isSet()) ?
                        frame.getMetrics().spaceAfter :
                        0);

        return IntRect.ofEdges(left, top, right, bottom);
    }

    /**
     * Border index 1 of this style when side borders apply, otherwise CharFormat2.DEFAULT;
     * getRightLine below mirrors this with index 2.
     */
    CharFormat2 getLeftLine() {
        return isBorderApplicable() ?
                getStyleHolder().getParams().getBorders()
                        .getBorder(1) :
                CharFormat2.DEFAULT;
    }

    CharFormat2 getRightLine() {
        return isBorderApplicable() ?
                getStyleHolder()
                        .getParams()
                        .getBorders()
                        .getBorder(2) :
                CharFormat2.DEFAULT;
    }

    /**
     * When hasBorder(false) holds, the next style's border 4 is used. Otherwise border 3 of this
     * style applies only when isLeadingAfterEmpty holds and the next token is not a special
     * character.
     */
    CharFormat2 getTopLine() {
        if (hasBorder(false)) {
            return ((RunStyle)
                    getStyleHolder()
                            .getNext())
                    .getParams().getBorders()
                    .getBorder(4);
        }

        return frame.isLeadingAfterEmpty() &&
                !CharClasses.isSpecialChar(
                        frame.findNextToken().getBoxType()) ?
                getStyleHolder()
                        .getParams().getBorders()
                        .getBorder(3) :
                CharFormat2.DEFAULT;
    }

    /**
     * Border 0 of this style, but only when hasBorder(true) is false, the frame trails its group
     * and the next token is not a special character.
     */
    CharFormat2 getBottomLine() {
        return !hasBorder(true) &&
                frame.isTrailingInGroup() &&
                !CharClasses.isSpecialChar(
                        frame.findNextToken().getBoxType()) ?
                getStyleHolder()
                        .getParams().getBorders()
                        .getBorder(0) :
                CharFormat2.DEFAULT;
    }

    /**
     * With hasBorder(true), returns the spacing of this style's border 4 converted by
     * Angles.toThousandths; otherwise returns the measured width of the bottom line.
     */
    int getTopSpacing() {
        return hasBorder(true) ?
                Angles.toThousandths(
                        getStyleHolder().getParams()
                                .getBorders().getBorder(4)
                                .getSpacing()) :
                getBottomLine().measure();
    }
}
