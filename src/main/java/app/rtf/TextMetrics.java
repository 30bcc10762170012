package app.rtf;

/**
 * Each max field holds the largest value seen across the scanned boxes. All fields are ints, so
 * copy returns a fully independent object.
 */
class TextMetrics implements Cloneable {
    int ascent;
    int descent;
    int lineHeight;
    int ascentA;
    int ascentB;
    int ascentC;
    int descentA;
    int descentB;
    int spacing;
    int trailing;
    int maxCellWidth;
    int maxCellHeight;
    // The line's vertical parts, set by LayoutUtil when it lays out a line: the space before and
    // after it, its font size and gap, the height of its text (at least ascent plus descent), and
    // the leading added above and below that text.
    int spaceBefore;
    int spaceAfter;
    int fontSize;
    int lineGap;
    int height;
    int leadingAbove;
    int leadingBelow;

    /**
     * Subtype 5121 (a list label's boxes), other than page number fields, records its ascent and
     * descent, so its line is as tall as the label, but returns before lineHeight is updated.
     */
    private void updateMetrics(LayoutBox2 box, boolean measureCell) {
        if (measureCell) {
            this.maxCellWidth = Math.max(box.leftOverhang(), this.maxCellWidth);
            this.maxCellHeight = Math.max(box.rightOverhang(), this.maxCellHeight);
            if (box.getType() == 5121 && !(box instanceof PageNumberField)) {
                this.ascent = Math.max(box.leftOverhang(), this.ascent);
                this.descent = Math.max(box.rightOverhang(), this.descent);
                return;
            } else {
                this.ascent = Math.max(box.leftOverhang(), this.ascent);
                this.descent = Math.max(box.rightOverhang(), this.descent);
            }
        }

        this.lineHeight = Math.max(box.getBaseOffset() + box.getBlockHeight(), this.lineHeight);
    }

    // An inline shape: its layout style's wrap level is 0.
    private static boolean isSpecialBreak(LayoutBox2 box) {
        return box.getBoxType() == 25604 && box.getTableStyle().getLevel() == 0;
    }

    /**
     * Offset of the top of the line's text from the top of the line: the space before plus the
     * leading above.
     */
    int getTopOffset() {
        return this.spaceBefore + this.leadingAbove;
    }

    /**
     * Offset of the bottom of the line's text from the top of the line.
     */
    int getBottom() {
        return this.getTopOffset() + this.height;
    }

    int getTotalAscent() {
        return this.ascentA + this.ascentB + this.ascentC;
    }

    /**
     * Walks the line's boxes from the given box to the line's end. A null box changes nothing.
     */
    void scanRuns(LayoutBox2 box) {
        if (box != null) {
            LayoutBox2 spacingRun = null;
            LayoutBox2 fallbackRun = null;
            LayoutBox2 lineRun = null;
            LayoutBox2 breakRun = null;
            boolean measureFallback = false;
            int afterSpacing = 0;

            while (box != null) {
                switch (box.getBoxType()) {
                    case 9216:
                    case 9217:
                    case 9238:
                    case 9747:
                    case 11284:
                    case 11285:
                        // A line run clears both candidates. From then on spacing and fallback
                        // runs are ignored.
                        lineRun = box;
                        spacingRun = null;
                        fallbackRun = null;
                        afterSpacing = 0;
                        this.updateMetrics(box, true);
                        break;
                    case 10754:
                    case 10768:
                    case 10769:
                    case 10770:
                    case 12803:
                        if (lineRun == null && afterSpacing == 0) {
                            spacingRun = box;
                        }
                        break;
                    case 21513:
                    case 21514:
                    case NodeKinds.PARAGRAPH_MARK:
                    case NodeKinds.CELL_END:
                    case NodeKinds.ROW_END:
                    case NodeKinds.TABLE_END:
                    case NodeKinds.SPLIT_PARAGRAPH_MARK:
                    case 21779:
                    case 21788:
                    case 21857:
                    case 21858:
                    case 21859:
                    case 21860:
                        if (lineRun == null && afterSpacing == 0) {
                            fallbackRun = box;
                            spacingRun = null;
                        }
                        break;
                    case 25604:
                        if (isSpecialBreak(box)) {
                            // A special break that follows a spacing run freezes both candidates
                            // for the rest of the scan.
                            afterSpacing = spacingRun != null ? 1 : 0;
                            breakRun = box;
                            this.updateMetrics(box, true);
                        }
                }

                box = box.getNextSiblingBox();
            }

            // without a line run, the last spacing or fallback run sets the metrics
            if (lineRun == null) {
                if (spacingRun != null) {
                    // If a break run was seen, measureFallback is false here, so the chosen run
                    // only extends lineHeight.
                    this.updateMetrics(spacingRun, breakRun == null ? true : measureFallback);
                } else if (fallbackRun != null) {
                    this.updateMetrics(fallbackRun, breakRun == null ? true : measureFallback);
                }
            }

        }
    }

    /**
     * Padding leaves out ascentA and trailing, while getTotalWidth adds both.
     */
    int getTotalPadding() {
        return this.ascentC + this.ascentB + this.descentA + this.descentB + this.spacing;
    }

    int getFullHeight() {
        return this.getTotalAscent() + this.descentA + this.descentB;
    }

    TextMetrics copy() {
        return (TextMetrics)this.cloneInternal();
    }

    int getTotalWidth() {
        return this.ascentA + this.ascentB + this.ascentC + this.descentA + this.descentB + this.spacing + this.trailing;
    }

    protected Object cloneInternal() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
