/*
 * Places tab stops within a line. layoutTab resolves the stop for a tab box. Stops of alignment 0
 * and 6 get their width at once, while the others keep the tab as owner until positionTab measures
 * the text after it and sizes the tab from that. Computed widths collect in pendingWidths, and
 * applyWidths writes them into the boxes' cached widths for one line.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pdf.ValueFormats;

class TabStopLayout {
    private int tabAlignment;
    private int tabOffset;
    private LayoutBox2 tabOwner;
    private boolean tabPending;
    private HashMap pendingWidths = new HashMap();
    private int tabPosition;

    LayoutBox2 owner() {
        return this.tabOwner;
    }

    int position() {
        return this.tabPosition;
    }

    /**
     * Clears the owner, offset, position and alignment, but leaves tabPending and any pending
     * widths as they are.
     */
    void reset() {
        this.tabOwner = null;
        this.tabOffset = 0;
        this.tabPosition = 0;
        this.tabAlignment = 0;
    }

    boolean isPending() {
        return this.tabPending;
    }

    int positionTab(LayoutBox2 box, int position) {
        // Text after the end box that sits in boxes of type 2048 is taken off position, so it does
        // not count as tabbed text.
        if (CharClasses.isTypeFlagged(box.getBoxType())) {
            LayoutBox2 nextSiblingBox = box.getNextSiblingBox();
            int trailingWidth = 0;
            while (nextSiblingBox != null && nextSiblingBox.getType() == 2048) {
                trailingWidth += nextSiblingBox.getWidth();
                nextSiblingBox = nextSiblingBox.getNextSiblingBox();
            }
            if (trailingWidth > 0) {
                position -= trailingWidth;
            }
        }
        // Example: tabPosition 1000, tabOffset 200, position 500 and no side spacing give
        // textWidth 300. Alignment 1 then gives a width of 850, and alignment 2 gives 700 with a
        // return of 900.
        int textWidth = (position - this.tabOffset) + owner().getSideSpacing(true);
        int remainingWidth;
        switch (this.tabAlignment) {
            case 0:
                remainingWidth = this.tabPosition;
                break;
            case 1:
                remainingWidth = this.tabPosition - (textWidth / 2);
                break;
            case 2:
                remainingWidth = this.tabPosition - textWidth;
                break;
            case 3:
                remainingWidth = remainingWidth(owner(), box, this.tabPosition);
                break;
            case 6:
                remainingWidth = this.tabPosition;
                break;
            default:
                throw new IllegalStateException("Unexpected tab stop alignment value.");
        }
        if (remainingWidth < 0) {
            remainingWidth = 0;
        }
        recordWidth(owner(), remainingWidth);
        return this.tabOffset + remainingWidth + owner().getSideSpacing(false);
    }

    void applyWidths(LineNode layoutNode) {
        for (Map.Entry next : (Set<Map.Entry>) this.pendingWidths.entrySet()) {
            LayoutBox2 tabBox = (LayoutBox2) next.getKey();
            // Keys must be LayoutBox2. Widths for boxes without layout info or under another parent
            // are dropped by the clear below.
            if (tabBox.hasLayoutInfo() && tabBox.getParentPart() == layoutNode) {
                tabBox.setCachedWidth(((Integer) next.getValue()).intValue());
            }
        }
        this.pendingWidths.clear();
    }

    private void recordWidth(LayoutBox2 box, int width) {
        // The leading side spacing is kept out of the stored width, which never goes below zero. A
        // later record for the same box replaces an earlier one.
        this.pendingWidths.put(box, Math.max(0, width - box.getSideSpacing(true)));
    }

    int layoutTab(LineNode layoutNode, int i, LayoutBox2 tabBox, int offset) {
        // The stop is sought from the tab's place in the line: the line's x offset plus offset,
        // less i.
        FramePosition computePosition = FramePosition.computePosition(layoutNode, tabBox, (layoutNode.getXOffset() + offset) - i);
        this.tabPosition = computePosition.offset;
        this.tabAlignment = computePosition.wrapType;
        this.tabPending = computePosition.anchored;
        if (this.tabPending) {
            tabBox.onTabOffset(computePosition.distance);
        }
        int alignment = this.tabAlignment;
        if (alignment == 0 || alignment == 6) {
            recordWidth(tabBox, this.tabPosition);
            return this.tabPosition + tabBox.getSideSpacing(false);
        }
        // The width depends on text still to come, so the tab is held as owner and 0 is returned
        // until positionTab resolves it.
        this.tabOwner = tabBox;
        this.tabOffset = offset;
        return 0;
    }

    /**
     * Sums run widths after the owner until end, the locale decimal separator, or, once a
     * digit has been seen, a character that is neither digit nor grouping separator.
     */
    private static int remainingWidth(LayoutBox2 owner, LayoutBox2 end, int position) {
        RunCursor runCursor = new RunCursor(owner.getNextSibling2(), null);
        runCursor.moveToStart();
        char decimalSeparator = ValueFormats.decimalSeparator();
        char groupingSeparator = ValueFormats.groupingSeparator();
        boolean isDigit = Character.isDigit(runCursor.currentChar());
        int textWidth = 0;
        // Whether the scan started on a digit decides where it stops. Example: for 12.5 with
        // digits 60 wide against a stop at 1000, the scan sums 120 and stops at the separator,
        // leaving 880.
        while (runCursor.getCurrent() != end && runCursor.currentChar() != decimalSeparator && (!isDigit || Character.isDigit(runCursor.currentChar()) || runCursor.currentChar() == groupingSeparator)) {
            if (!isDigit && Character.isDigit(runCursor.currentChar())) {
                isDigit = true;
            }
            textWidth += runCursor.getCodeAt();
            if (!runCursor.moveNext()) {
                break;
            }
        }
        return Math.max(0, position - textWidth);
    }
}
