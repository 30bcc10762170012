/*
 * Works out where the next tab or frame position falls after a box in a line. computePosition
 * tries three things in order: a hanging-indent position, then the first matching tab stop of the
 * paragraph, then the next default grid line.
 */
package app.rtf;

class FramePosition {
    public int offset;
    public int distance;
    public boolean anchored;
    public int wrapType;

    /**
     * The parameters come in the order offset, wrapType, distance, anchored, which differs from
     * the order of the fields.
     */
    private FramePosition(int offset, int wrapType, int distance, boolean anchored) {
        this.offset = offset;
        this.wrapType = wrapType;
        this.distance = distance;
        this.anchored = anchored;
    }

    /**
     * Get padding needed to align this position to next grid line.
     *
     * @param gridWidth the grid width
     * @param offset    current position
     * @return padding need to reach next grid line
     */
    private static int paddingTo(int gridWidth, int offset) {
        // Returns the distance to the next multiple of gridWidth; an offset already on a line gets
        // a full gridWidth. With a grid of 720, offset 1000 gives 440, 1440 gives 720 and -800
        // gives 80, because Java division truncates toward zero.
        if (gridWidth <= 0)
            return 0;

        int nextLine = offset / gridWidth;
        if (offset >= 0)
            nextLine++;
        /* предусматриваем отрицательные значения текущей позиции */
        nextLine *= gridWidth;
        return nextLine - offset;
    }

    private static int findFrameIndex(ParagraphProps props, int offset) {
        // The first stop strictly past offset is chosen unless its padding is 4. A stop with
        // padding 6 also counts when it sits exactly at offset. Returns -1 when no stop matches.
        for (int i = 0; i < props.getTabStopCount(); i++) {
            if (props.getTabStops()[i] > offset && props.getPaddings()[i] != 4 ||
                    props.getTabStops()[i] >= offset && props.getPaddings()[i] == 6) {
                return i;
            }
        }
        return -1;
    }

    static FramePosition computePosition(LineNode list, LayoutBox2 currentBox, int offset) {
        ParagraphProps props = list.getRunStyle().getParams();

        int defaultFramePadding;
        int currentBoxWidth = currentBox.getSideSpacing(true);
        int nextOffset = offset + currentBoxWidth, indexStops, indexTabs;
        indexStops = findFrameIndex(props, nextOffset);
        indexTabs = paddingTo(FormatOptions2.getFormatLevel(list.getRunStyle()), nextOffset);

        if (indexStops < 0)
            defaultFramePadding = -1;
        else
            defaultFramePadding = props.getTabStops()[indexStops] - nextOffset;

        if (list.isLeadingAfterEmpty() && props.getLeftIndent() < 0) {
            // The box width cancels out, so pos is minus the left indent, plus the right indent,
            // minus offset.
            int pos = -props.getLeftIndent() + currentBoxWidth + props.getRightIndent() - nextOffset;
            if (pos > 0) {
                boolean outline = props.hasOutlineLevel() && list.getBounds().getDefaultSettings().isEnabled();
                if (outline && indexStops < 0 && pos < indexTabs || !outline && (indexStops < 0 || pos < defaultFramePadding)) {
                    return new FramePosition(pos, 0, 0, false);
                }
            }
        }
        int gap;
        if (indexStops >= 0) {
            int wrap = currentBox.getType() == 5121 ? 0 : props.getPaddings()[indexStops];
            // The same cancellation applies here, so the gap is the stop position minus offset; a
            // stop at 1440 with offset 1000 gives 440.
            gap = props.getTabStops()[indexStops] + currentBoxWidth - nextOffset;
            return new FramePosition(gap, wrap, props.getMargins()[indexStops], true);
        } else
            return new FramePosition(currentBoxWidth + indexTabs, 0, 0, false);


    }
}
