/*
 * Computes where layout lines sit and how tall they are. layoutCell runs first on a line:
 * computeMerged places its elements left to right, and computeCellBox fills in metrics, baseline
 * and line height, with space before and after from computeBorderWidths. layoutRow then sets the
 * line's x, y and width; its start for a collapsed first line reads the metrics and baseline
 * computeCellBox stored, so that step must come first. Continuation lines copy offsets and metrics
 * from their previous part, which must be laid out before them. layoutChild reruns only the metric
 * step for a last child of kind 32.
 */
package app.rtf;

import pdf.Angles;

class LayoutUtil {
    private static int defaultLargePad = Angles.toThousandths(14.0);
    private static int defaultSmallPad = Angles.toThousandths(5.0);

    /**
     * Any negative value counts as unset: -1 becomes the large or small pad, while 0 and positive
     * values pass through unchanged.
     */
    private static int withDefault(int v, boolean large) {
        return v < 0 ? (large ? defaultLargePad : defaultSmallPad) : v;
    }

    private static int computeWidth(LineNode item, int defaultWidth) {
        return LayoutUtil.availableWidth(item, item.getContainer().getWidth(), defaultWidth);
    }

    /**
     * Subtracts the container's right inset, the paragraph's right indent and ysize from width,
     * never going below 0: width 10000, inset 500, indent 1000 and ysize 4000 leave 4500, while
     * ysize 9000 leaves 0.
     */
    static int availableWidth(LineNode item, int width, int ysize) {
        return Math.max(0, width - item.getContainer().rightInset() - item.getRunStyle().getParams().getRightIndent() - ysize);
    }

    static int effectiveEnd(LayoutBox2 ir) {
        // A floating shape (non-zero wrap level) ends at its X, not at its right edge.
        if (25604 == ir.getBoxType() && ir.getTableStyle().getLevel() != 0) {
            return ir.getXOffset();
        }
        return ir.getRightEdge();
    }

    /**
     * Returns the previous paragraph's properties. Without one, it follows the box chain back from
     * the paragraph's first box only in a continuous section (section start 0) of the main text
     * (only its story parts are sections; a header's or note's first paragraph has none), outside cell
     * layout, when the previous box lies in the same block of type 1. Otherwise it returns null.
     */
    private static ParagraphProps rowPropsOf(RunStyle box) {
        RunStyle node = null;
        if (box.getNext() instanceof RunStyle) {
            node = (RunStyle)box.getNext();
        } else {
            if (box.getNext() instanceof TableLayoutNode) {
                return null;
            }
            if (!box.getContent().isNumbered() || ((LayoutTreeNode)box.findStoryAncestor()).getShapeProperties().getBorderColor() != 0) {
                return null;
            }
            if (box.getHandler() instanceof CellLayout) {
                return null;
            }
            if (box.getFirst() == null) {
                return null;
            }
            LayoutBox2 listNode = box.getFirst();
            if (listNode.getPreviousSibling2() == null || listNode.findAncestorWithType(1) != listNode.getPreviousSibling2().findAncestorWithType(1)) {
                return null;
            }
            node = box.getFirst().getPreviousSibling2().getRun();
        }
        return node.getParams();
    }

    static void layoutRow(LineNode tc) {
        int width;
        // An empty line takes the container's full width at its top. Continuations start after
        // the master's tail on the master's row.
        if (tc.isEmpty()) {
            tc.setXOffset(0);
            tc.setYOffset(tc.getContainer().topMargin());
            width = tc.getContainer().getWidth();
        } else {
            int ystart;
            if (tc.isContinuation()) {
                LineNode curM = tc.getPreviousPart();
                tc.setXOffset(curM.getXOffset() + LayoutUtil.effectiveEnd(curM.getLastElement()));
                ystart = curM.getYOffset();
            } else {
                tc.setXOffset(LayoutUtil.computeOffset(tc));
                ystart = LayoutUtil.computeStart(tc);
            }
            tc.setYOffset(ystart);
            // computeWidth passes the x offset as the amount taken from the left, so the width
            // runs from the line's start to the right indent.
            width = LayoutUtil.computeWidth(tc, tc.getXOffset());
        }
        tc.setWidth(width);
    }

    /**
     * Recomputes only the vertical metrics of the last child, and only when there is no active
     * document and that child has kind 32; its x and y stay as they are.
     */
    static void layoutChild(LayoutNode2 tc) {
        if (!tc.hasActiveDocument() && tc.lastChildNode().getKind() == 32) {
            LayoutUtil.computeCellBox((LineNode)tc.lastChildNode());
        }
    }

    /**
     * Returns true when the line's space before is dropped. Only a first line can keep it; header,
     * footer, text-box and main-text lines follow their own rules below, and lines of any other
     * story keep it unless contextual spacing or list grouping drops it.
     */
    private static boolean shouldSkipLeft(LineNode tc, boolean formatShadowed) {
        if (!tc.isFirstLine()) {
            return true;
        }
        ParagraphProps item = tc.getRunStyle().getParams();
        boolean leftEmpty = item.getSpaceBefore() < 0;
        // Lines of headers and footers (floating content) and of text boxes (story 5) drop it
        // only at the top when the spacing is unset.
        if (tc.getContent().isFloating() || tc.getContent().newNodeList() == 5) {
            if (!tc.isAtTop() || !leftEmpty) {
                return false;
            }
            return true;
        }
        ParagraphProps rowProps = tc.getRunStyle().getNext() instanceof RunStyle ? ((RunStyle)tc.getRunStyle().getNext()).getParams() : null;
        // Contextual spacing drops the space when there is no neighbouring paragraph or it has the
        // same style id.
        if (item.isContextualSpacing() && (rowProps == null || rowProps.getStyleId() == item.getStyleId())) {
            return true;
        }
        // Unset spacing between grouped paragraphs of the same list is dropped only when the
        // format is shadowed.
        if (leftEmpty && item.isGrouped() && rowProps != null && rowProps.getListId() == item.getListId()) {
            return formatShadowed;
        }
        // Main text (story 1). With the option doNotUseHTMLParagraphAutoSpacing only unset
        // spacing is dropped.
        if (1 == tc.getContent().newNodeList()) {
            if (item.isPageBreakBefore()) {
                return false;
            }
            if (!tc.isAtTop()) {
                return false;
            }
            if (CharClasses.isBreak(tc.getRunStyle().getFirst().getBoxType())) {
                return false;
            }
            LayoutBox lu = (LayoutBox)tc.getContainer();
            if (!LayoutUtil.isSpacingCollapsed(lu)) {
                return false;
            }
            if (lu.getDocumentSettings().compatSettings.isDoNotUseHTMLParagraphAutoSpacing()) {
                return leftEmpty;
            }
            return true;
        }
        return false;
    }

    /**
     * Space before is dropped at the top of a column box, except at the start of the story
     * (nothing before the line) and after a hard page or column break, where it is kept unless
     * the compatibility option suppressSpBfAfterPgBrk drops it there too.
     */
    private static boolean isSpacingCollapsed(LayoutBox lu) {
        LayoutPart first = lu.firstChildNode();
        // A box with no first line, or an empty one, counts as collapsed.
        if (!(first instanceof LineNode) || ((LineNode)first).isEmpty()) {
            return true;
        }
        LayoutBox2 before = ((LineNode)first).getFirstElement().findPrevToken();
        if (before == null) {
            return false;
        }
        if (!CharClasses.fillsLine(before.getBoxType())) {
            return true;
        }
        return lu.getDocumentSettings().compatSettings.isSuppressSpBfAfterPgBrk();
    }

    static void layoutCell(LineNode tc) {
        LayoutUtil.computeMerged(tc);
        LayoutUtil.computeCellBox(tc);
    }

    /**
     * Mirrors shouldSkipLeft for space after, with the neighbour taken from getPrev: only a last
     * line can keep it, contextual spacing never drops it in floating content, and unset space
     * after is also dropped on a line ending in a cell end unless the paragraph is grouped.
     */
    private static boolean shouldSkipRight(LineNode tc, boolean formatShadowed) {
        if (!tc.isLastLine()) {
            return true;
        }
        ParagraphProps item = tc.getRunStyle().getParams();
        boolean rightEmpty = item.getSpaceAfter() < 0;
        ParagraphProps rowProps = tc.getRunStyle().getPrev() instanceof RunStyle ? ((RunStyle)tc.getRunStyle().getPrev()).getParams() : null;
        if (rowProps != null && item.isContextualSpacing() && rowProps.getStyleId() == item.getStyleId() && !tc.getContent().isFloating()) {
            return true;
        }
        if (rightEmpty && item.isGrouped() && rowProps != null && rowProps.getListId() == item.getListId()) {
            return formatShadowed;
        }
        if (rightEmpty && tc.getLastElement().getBoxType() == NodeKinds.CELL_END && !item.isGrouped()) {
            return true;
        }
        return false;
    }

    /**
     * An empty line gets zeros and no metrics, a continuation copies its previous part, and any
     * other line measures its runs and then applies the paragraph's line rule.
     */
    private static void computeCellBox(LineNode tc) {
        if (tc.isEmpty()) {
            tc.setMetrics((TextMetrics)null);
            tc.setOffset(0);
            tc.setBaseline(0);
            tc.setLineHeight(0);
        } else if (tc.isContinuation()) {
            LineNode cell = tc.getPreviousPart();
            tc.setMetrics(cell.getMetrics().copy());
            tc.setOffset(cell.getOffset());
            tc.setBaseline(cell.getBaseline());
            tc.setLineHeight(cell.getLineHeight());
        } else {
            tc.setMetrics(new TextMetrics());
            tc.getMetrics().scanRuns(tc.getFirstElement());
            long bw = LayoutUtil.computeBorderWidths(tc);
            // Unpacks space before from the low 32 bits and space after from the high 32 bits.
            tc.getMetrics().spaceBefore = (int)(bw & 0xFFFFFFFFL);
            tc.getMetrics().spaceAfter = (int)(bw >> 32 & 0xFFFFFFFFL);
            tc.getMetrics().fontSize = tc.getLastElement().getMetrics().getFontSizeValue();
            tc.getMetrics().lineGap = tc.getLastElement().getMetrics().getResolvedFont().getLeading();
            ParagraphProps props = tc.getRunStyle().getParams();
            // The height is never less than ascent plus descent.
            tc.getMetrics().height = Math.max(tc.getMetrics().ascent + tc.getMetrics().descent, tc.getMetrics().lineHeight);
            int extraBelow;
            switch (props.getLineRule()) {
                // Rule 0 never shrinks the line: spacing beyond the height becomes leading above,
                // so spacing 18000 on height 15000 adds 3000.
                case 0: {
                    tc.getMetrics().leadingAbove = Math.max(props.getLineSpacing() - tc.getMetrics().height, 0);
                    tc.setBaseline(tc.getMetrics().getBottom() - tc.getMetrics().descent);
                    extraBelow = 0;
                    break;
                }
                case 1: {
                    // Rule 1 fixes the line at the spacing, with the baseline 80 percent of it
                    // below the top offset. Spacing 20000 on height 15000 gives baseline 16000,
                    // leading above 16000 - 12000 = 4000 and leading below 20000 - 15000 - 4000 =
                    // 1000; spacing under the height cuts the height to the spacing.
                    int halfLeading = (int)((float)props.getLineSpacing() * 0.8f);
                    tc.setBaseline(halfLeading + tc.getMetrics().getTopOffset());
                    if (props.getLineSpacing() >= tc.getMetrics().height) {
                        int contentLeading = (int)((float)tc.getMetrics().height * 0.8f);
                        tc.getMetrics().leadingAbove = halfLeading - contentLeading;
                        tc.getMetrics().leadingBelow = props.getLineSpacing() - tc.getMetrics().height - tc.getMetrics().leadingAbove;
                    } else {
                        tc.getMetrics().height = props.getLineSpacing();
                    }
                    extraBelow = tc.getMetrics().leadingBelow;
                    break;
                }
                case 2: {
                    // Rule 2 scales by a multiple of lineHeight. With multiple 1.5, lineHeight and
                    // height 12000 and descent 3000, leading below is 6000 and the baseline 12000
                    // + 6000 - 6000 - 3000 = 9000; with 0.5 the height drops by 6000 to 6000 and
                    // the baseline is 6000 - 1500 = 4500, each before the top offset is added.
                    double multiple = props.getLineMultiple();
                    double halfLeading = tc.getMetrics().lineHeight;
                    int commonLeading = (int)((multiple - 1.0) * halfLeading);
                    if (multiple >= 1.0) {
                        tc.getMetrics().leadingBelow = commonLeading;
                        commonLeading = tc.getMetrics().height + commonLeading - (int)((multiple - 1.0) * (double)tc.getMetrics().lineHeight) - tc.getMetrics().descent;
                    } else {
                        tc.getMetrics().height += commonLeading;
                        commonLeading = (int)((double)tc.getMetrics().height - (double)tc.getMetrics().descent * multiple);
                    }
                    tc.setBaseline(commonLeading);
                    tc.setBaseline(tc.getBaseline() + tc.getMetrics().getTopOffset());
                    extraBelow = tc.getMetrics().leadingBelow;
                    break;
                }
                default: {
                    tc.setMetrics((TextMetrics)null);
                    extraBelow = 0;
                    break;
                }
            }
            // Line height is the extra leading below plus the top offset plus the height.
            tc.setOffset(tc.getMetrics().getTopOffset());
            tc.setLineHeight(extraBelow + tc.getMetrics().getTopOffset() + tc.getMetrics().height);
            // Adds the wider of borders 0 and 4. A line whose elements are all hidden has no height of
            // its own.
            if (!tc.isHidden()) {
                tc.setLineHeight(tc.getLineHeight() + Math.max(tc.getRunStyle().getParams().getBorders().getBorder(0).measure(), tc.getRunStyle().getParams().getBorders().getBorder(4).measure()));
            } else {
                tc.setLineHeight(0);
            }
        }
    }

    /**
     * A line after a resolved target starts at that target's bottom, and a classified line at 0.
     * Any other line starts at the container's top margin, except the top line of a top-level
     * collapsed box with space before, which starts at ascent minus baseline: ascent 10000 with
     * baseline 14000 gives -4000.
     */
    private static int computeStart(LineNode tc) {
        LayoutPart item = NodeUtils.resolveTarget(tc);
        if (item != null) {
            return item.getYOffset() + item.getHeight();
        }
        if (NodeUtils.hasClassification(tc)) {
            return 0;
        }
        LayoutBox lu = tc.getContainer() instanceof LayoutBox ? (LayoutBox)tc.getContainer() : null;
        if (lu == null || lu.getContainer().getParentPart() != null || !tc.isAtTop() || !LayoutUtil.isSpacingCollapsed(lu) || (int)(LayoutUtil.computeBorderWidths(tc) & 0xFFFFFFFFL) <= 0) {
            return tc.getContainer().topMargin();
        }
        return tc.getMetrics().ascent - tc.getBaseline();
    }

    /**
     * Starts from the left indent plus the container's left inset. A positive first-line indent
     * moves only the first line right, and a negative one moves every later line right by its
     * size: left indent 720 with first-line indent -360 puts the first line at 720 and later lines
     * at 1080, plus the inset.
     */
    static int computeOffset(LineNode tc) {
        ParagraphProps props = tc.getRunStyle().getParams();
        int xoffset = props.getLeftIndent() + tc.getContainer().leftInset();
        if (tc.isFirstLine()) {
            if (props.getFirstLineIndent() > 0) {
                xoffset += props.getFirstLineIndent();
            }
        } else if (props.getFirstLineIndent() < 0) {
            xoffset -= props.getFirstLineIndent();
        }
        return xoffset;
    }

    /**
     * Places each element where the previous one ends, starting at 0; a floating shape (box type
     * 25604 with a non-zero level) ends at its own x and so takes no width. A line-filling last
     * element is stretched to its parent's right edge before the rows are aligned.
     */
    private static void computeMerged(LineNode tc) {
        int width = 0;
        LayoutBox2 lu = tc.getFirstElement();
        while (lu != null) {
            lu.setXOffset(width);
            width = 25604 == lu.getBoxType() && lu.getTableStyle().getLevel() != 0 ? lu.getXOffset() : lu.getRightEdge();
            lu = lu.getNextSiblingBox();
        }
        lu = tc.getLastElement();
        if (CharClasses.fillsLine(lu.getBoxType())) {
            lu.setWidth(lu.getParentPart().getWidth() - lu.getXOffset());
        }
        RowAligner.alignRows(tc);
    }

    // space before in the low 32 bits, space after in the high 32 bits
    private static long computeBorderWidths(LineNode tc) {
        ParagraphProps props = tc.getRunStyle().getParams();
        ParagraphProps rowProps = rowPropsOf(tc.getRunStyle());
        boolean formatShadowed = FormatOptions2.isFormatShadowed(tc.getRunStyle());
        int firstWidth = 0;
        if (!LayoutUtil.shouldSkipLeft(tc, formatShadowed)) {
            // With a shadowed format and a previous paragraph, only the part of the space before
            // beyond the previous space after is kept, both defaulting to the large pad: 6000
            // before and 4000 after give 2000, and 3000 before and 4000 after give 0.
            firstWidth = formatShadowed && rowProps != null ? Math.max(0, LayoutUtil.withDefault(props.getSpaceBefore(), true) - LayoutUtil.withDefault(rowProps.getSpaceAfter(), true)) : LayoutUtil.withDefault(props.getSpaceBefore(), formatShadowed);
        }
        int secondWidth = 0;
        if (!LayoutUtil.shouldSkipRight(tc, formatShadowed)) {
            secondWidth = LayoutUtil.withDefault(props.getSpaceAfter(), formatShadowed);
        }
        // Packs the first width into the low and the second into the high 32 bits: 240 before and
        // 120 after give (120 << 32) | 240.
        return (long)firstWidth & 0xFFFFFFFFL | (long)secondWidth << 32;
    }
}
