/*
 * Flows a line node and the parts after it into the free rectangles that a container provider
 * reports for the line's vertical band. When the first band is free across the full width, only
 * the line's y is set. Otherwise layoutRows places one part per rectangle, and layout keeps moving
 * the band down by the line's height until the placed parts fit.
 */
package app.rtf;

import pdf.IntRect;
import pdf.Point;

class LineLayouter extends LineBreaker {
    private LineNode currentLine;
    private LineBreaker lineLayout = new LineBreaker();
    private Container2 lineBreaker;

    /**
     * Returns the greatest height among the parts placed, or -1 if the start part was not
     * advanced. A part is laid out again only when its stored x, width or ready state differ from
     * what its rectangle asks for. A separator-like last token ends the walk after that part.
     */
    private int layoutRows(IntRect[] rects, LineNode start, int columnX, int lineLeft, boolean relayout) {
        int requiredHeight = 0;
        LineNode line = start;
        for (int i = 0; line != null && i < rects.length; i++) {
            boolean isStartLine;
            if (start == line) {
                isStartLine = true;
            } else {
                isStartLine = false;
            }
            // Example: rect x 30, lineLeft 10 and columnX 5 give 25; a rect left of lineLeft
            // clamps to columnX.
            int xOffset = Math.max(0, rects[i].getX() - lineLeft) + columnX;
            int startOffset;
            if (isStartLine) {
                startOffset = xOffset;
            } else {
                startOffset = 0;
            }
            if (!(line.getXOffset() == startOffset && line.getWidth() == rects[i].getWidth() - startOffset && line.isReady())) {
                line.setFlag(true);
                if (!isStartLine) {
                    startOffset = 0;
                }
                line.setXOffset(startOffset);
                line.setWidth(rects[i].getWidth() - (isStartLine ? line.getXOffset() - rects[i].getX() : 0));
                line.setYOffset(rects[i].getY());
                this.lineLayout.layout(line, isStartLine ? rects[i].getX() : 0);
                line.setFlag(false);
            }
            if (!isStartLine) {
                xOffset = rects[i].getX();
            }
            line.setXOffset(xOffset);
            line.setYOffset(rects[i].getY());
            if (relayout && endsWithDash(line.findPrevToken())) {
                // the same line is tried again in the next region
                line.setReady(false);
            } else {
                boolean separator = CharClasses.isSeparatorLike(line.findPrevToken().getBoxType());
                line = line.getNextPart();
                if (separator) {
                    break;
                }
            }
        }
        if (start == line) {
            return -1;
        }
        for (; start != line; start = start.getNextPart()) {
            requiredHeight = Math.max(requiredHeight, start.getHeight());
        }
        return requiredHeight;
    }

    /**
     * True when the last box is a special char whose text ends in something other than a hyphen,
     * en dash or em dash, and the next box found by RunCursor.seek is special too.
     */
    private static boolean endsWithDash(LayoutBox2 last) {
        if (!CharClasses.isSpecialChar(last.getBoxType())) {
            return false;
        }
        char suffix = last.getText().charAt(last.getText().length() - 1);
        if (suffix == '-' || suffix == '–' || suffix == '—') {
            return false;
        }
        return CharClasses.isSpecialChar(RunCursor.seek(last.getNextSibling2(), null, null, true, false).getBoxType());
    }

    /**
     * Rects are shifted into the provider's coordinates by contentOffset and then shifted back, so
     * callers see them relative to the container.
     */
    private IntRect[] splitRegions(int x, int y, int width, int height, Point contentOffset, IntRect bbox) {
        IntRect viewport = new IntRect(x, y, width, height);
        if (this.lineBreaker == null) {
            return new IntRect[]{viewport};
        }
        if (!contentOffset.isOrigin()) {
            viewport = new IntRect(viewport.getX() + contentOffset.getX(), viewport.getY() + contentOffset.getY(), viewport.getWidth(), viewport.getHeight());
        }
        IntRect[] rects2 = this.lineBreaker.availableRects(viewport, bbox);
        if (!contentOffset.isOrigin()) {
            for (int i = 0; i < rects2.length; i++) {
                IntRect rr = rects2[i];
                rects2[i] = new IntRect(rr.getX() - contentOffset.getX(), rr.getY() - contentOffset.getY(), rr.getWidth(), rr.getHeight());
            }
        }
        return rects2;
    }

    void layout(LineNode node) {
        this.currentLine = node;
        if (this.currentLine.isSixteenMode()) {
            this.lineBreaker = ((CellPart) this.currentLine.getParentPart()).getExtra(false);
        } else {
            this.lineBreaker = ((TableBlock) this.currentLine.findAncestorWithType(1)).getOrCreateSideList(false);
        }
        this.lineLayout.layout(this.currentLine, Integer.MIN_VALUE);
        if (!this.currentLine.hasParent()) {
            throw new IllegalStateException("Line part removed.");
        }
        Point pageOffset = this.currentLine.isSixteenMode() ? Point.ORIGIN : this.currentLine.getParentPart().getOriginInRoot();
        // The parent's inner width between its insets, starting at its top margin, with height
        // 2^30 - 1.
        IntRect bbox = new IntRect(pageOffset.getX() + this.currentLine.getParentPart().leftInset(), pageOffset.getY() + this.currentLine.getParentPart().topMargin(), (this.currentLine.getParentPart().getWidth() - this.currentLine.getParentPart().leftInset()) - this.currentLine.getParentPart().rightInset(), 1073741823);
        IntRect container = this.currentLine.computeOffset();
        int lineTop = this.currentLine.getYOffset();
        int containerWidth = this.currentLine.getParentPart().getWidth();
        // At least 1, so lineTop grows on each retry even for an empty line.
        int currentHeight = Math.max(1, this.currentLine.getHeight());
        int lineStart = this.currentLine.getXOffset();
        int attempt = 0;
        while (true) {
            IntRect[] rects = splitRegions(0, lineTop, containerWidth, currentHeight, pageOffset, bbox);
            boolean willRelayout;
            if (rects.length == 1 && rects[0].getX() == 0 && rects[0].getWidth() == containerWidth) {
                willRelayout = false;
            } else {
                willRelayout = true;
            }
            // Only the first attempt may return early; a free band found later still goes through
            // layoutRows.
            if (attempt == 0 && !willRelayout) {
                this.currentLine.setYOffset(rects[0].getY());
                return;
            }
            int requiredHeight = layoutRows(rects, this.currentLine, lineStart, container.getX(), willRelayout);
            // A fit means the tallest placed part is no taller than the band. A shorter fit is
            // retried with a band of exactly that height. If that still places parts and the start
            // part fits, the result is kept, and the first rects are laid out again when a part
            // grew taller; otherwise the band moves on.
            if (requiredHeight >= 0 && requiredHeight <= currentHeight) {
                if (requiredHeight == currentHeight) {
                    return;
                }
                int newMaxHeight = layoutRows(splitRegions(0, lineTop, containerWidth, requiredHeight, pageOffset, bbox), this.currentLine, lineStart, container.getX(), true);
                if (newMaxHeight >= 0 && this.currentLine.getHeight() <= requiredHeight) {
                    if (newMaxHeight > requiredHeight) {
                        layoutRows(rects, this.currentLine, lineStart, container.getX(), true);
                    }
                    return;
                }
            }
            attempt++;
            lineTop += currentHeight;
        }
    }
}
