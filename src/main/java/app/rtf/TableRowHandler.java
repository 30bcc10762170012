/*
 * Handles RTF table-row control words, writing each into the current style properties from the
 * owner's bookmarks under a numeric attribute key. matchesFirst switches on the word's position in
 * KEYWORD_MAP. Several words come in pairs: one stores a number in a field, and a later unit word
 * applies it only when its own value is 3, so the number must come before its unit in the input.
 * matchesSecond tries five lookup tables for alignment and position codes. Both return false for
 * words they do not handle.
 */
package app.rtf;

import pdf.StringIndexMap;

class TableRowHandler extends TokenMatcher {
    /**
     * These fields hold values until a unit word applies them. xOffset comes from \trpaddl,
     * spaceBefore from \trpaddr, topPos from \trpaddt and bottomPos from \trpaddb. padLeft,
     * padTop, padBottom and padRight come from \trspdl, \trspdr, \trspdt and \trspdb in that
     * order. spaceBorderLeft comes from \trwWidth and spaceBorderKey from \trftsWidth.
     */
    private int xOffset;
    private int spaceBefore;
    private int topPos;
    private int bottomPos;
    private int padLeft;
    private int padTop;
    private int padBottom;
    private int padRight;
    private int spaceBorderLeft;
    private int spaceBorderKey;
    /**
     * The position of each word in this list is the case number matchesFirst switches on, so
     * inserting or reordering entries shifts every later case.
     */
    private static final StringIndexMap KEYWORD_MAP = new StringIndexMap(
        "\\trowd", "\\lastrow", "\\trleft", "\\tblind",
        "\\trautofit", "\\trhdr", "\\trkeep", "\\trbrdrl",
        "\\trbrdrr", "\\trbrdrt", "\\trbrdrb", "\\trbrdrh",
        "\\trbrdrv", "\\tdfrmtxtLeft", "\\tdfrmtxtRight", "\\tdfrmtxtTop",
        "\\tdfrmtxtBottom", "\\tabsnoovrlp", "\\ltrrow", "\\rtlrow",
        "\\trgaph", "\\trpaddl", "\\trpaddfl", "\\trpaddr",
        "\\trpaddfr", "\\trpaddt", "\\trpaddft", "\\trpaddb",
        "\\trpaddfb", "\\trspdfl", "\\trspdfr", "\\trspdtr",
        "\\trspdbr", "\\trspdl", "\\trspdr", "\\trspdt",
        "\\trspdb", "\\trwWidth", "\\trftsWidth", "\\trwWidthA",
        "\\trftsWidthA", "\\trwWidthB", "\\trftsWidthB", "\\trrh",
        "\\tposx", "\\tposnegx", "\\tposy", "\\tposnegy");

    TableRowHandler(ExportContext doc) {
        super(doc);
    }

    /**
     * Encodes a sign as 1 for negative, 0 for positive and 2 for zero.
     */
    private static int signOf(int val) {
        if (val < 0) return 1;
        if (val > 0) return 0;
        return 2;
    }

    private StyleProperties rowStyle() {
        return getOwner().getBookmarks().currentProps();
    }
    /**
     * Runs on \trowd. Clears the stored \trpadd values and the width value, but keeps the \trspd
     * values and the width unit, which carry into the next row. When the bookmarks report depth,
     * cells are finished first unless the top char map's spec count is 78; the bookmarks are then
     * marked used.
     */
    private void resetRowState() {
        xOffset = 0;
        spaceBefore = 0;
        topPos = 0;
        bottomPos = 0;
        spaceBorderLeft = 0;
        if (getOwner().getBookmarks().hasDepth()) {
            if (getOwner().getCharMap().top().getRtfSpec().getCount() != 78) {
                getOwner().getFieldWriter().finishCells();
            }
        }
        getOwner().getBookmarks().markUsed();
    }

    @Override
    protected boolean matchesFirst(RtfLexer source) {
        switch(KEYWORD_MAP.indexOf(source.readBufferedText())) {
        case 0: {
            resetRowState();
            return true;
        }
        case 1: {
            getOwner().getBookmarks().setFlag(true);
            return true;
        }
        case 2: {
            getOwner().getBookmarks().setLevel(source.getNumericValue());
            return true;
        }
        case 3: {
            rowStyle().setAttr(4340, source.getNumericValue());
            return true;
        }
        case 4: {
            rowStyle().setAttr(4240, source.isOn());
            return true;
        }
        case 5: {
            rowStyle().setAttr(4040, true);
            return true;
        }
        case 6: {
            rowStyle().setAttr(4360, false);
            return true;
        }
        // The six border words pass the row style and a per-side key to the owner's visit instead
        // of setting an attribute here.
        case 7: {
            getOwner().visit(rowStyle(), 4060);
            return true;
        }
        case 8: {
            getOwner().visit(rowStyle(), 4080);
            return true;
        }
        case 9: {
            getOwner().visit(rowStyle(), 4050);
            return true;
        }
        case 10: {
            getOwner().visit(rowStyle(), 4070);
            return true;
        }
        case 11: {
            getOwner().visit(rowStyle(), 4090);
            return true;
        }
        case 12: {
            getOwner().visit(rowStyle(), 4100);
            return true;
        }
        case 13: {
            rowStyle().setAttr(4210, source.getNumericValue());
            return true;
        }
        case 14: {
            rowStyle().setAttr(4270, source.getNumericValue());
            return true;
        }
        case 15: {
            rowStyle().setAttr(4220, source.getNumericValue());
            return true;
        }
        case 16: {
            rowStyle().setAttr(4280, source.getNumericValue());
            return true;
        }
        // Stores the inverse of the word's on state.
        case 17: {
            rowStyle().setAttr(4350, !source.isOn());
            return true;
        }
        case 18: {
            rowStyle().setAttr(4380, false);
            return true;
        }
        case 19: {
            rowStyle().setAttr(4380, true);
            return true;
        }
        case 20: {
            rowStyle().setIndent(source.getNumericValue());
            rowStyle().setLineSpacing(source.getNumericValue());
            return true;
        }
        case 21: {
            xOffset = source.getNumericValue();
            return true;
        }
        // Applies the stored \trpaddl value as the indent only for unit 3; any other unit ignores
        // it, and the value stays stored for a later unit word. Cases 24, 26 and 28 follow the
        // same pattern for line spacing and for spacing before and after.
        case 22: {
            if (source.getNumericValue() == 3) {
                rowStyle().setIndent(xOffset);
            }
            return true;
        }
        case 23: {
            spaceBefore = source.getNumericValue();
            return true;
        }
        case 24: {
            if (source.getNumericValue() == 3) {
                rowStyle().setLineSpacing(spaceBefore);
            }
            return true;
        }
        case 25: {
            topPos = source.getNumericValue();
            return true;
        }
        case 26: {
            if (source.getNumericValue() == 3) {
                rowStyle().setSpacingBefore(topPos);
            }
            return true;
        }
        case 27: {
            bottomPos = source.getNumericValue();
            return true;
        }
        case 28: {
            if (source.getNumericValue() == 3) {
                rowStyle().setSpacingAfter(bottomPos);
            }
            return true;
        }
        // The \trspd unit words apply the value stored by their matching word: \trspdfl uses
        // padLeft, \trspdfr padTop, \trspdtr padBottom and \trspdbr padRight. Since \trowd does
        // not clear these fields, a unit word with no preceding value reuses the previous row's
        // value.
        case 29: {
            if (source.getNumericValue() == 3) {
                rowStyle().setAttr(4290, padLeft);
            }
            return true;
        }
        case 30: {
            if (source.getNumericValue() == 3) {
                rowStyle().setAttr(4290, padTop);
            }
            return true;
        }
        case 31: {
            if (source.getNumericValue() == 3) {
                rowStyle().setAttr(4290, padBottom);
            }
            return true;
        }
        case 32: {
            if (source.getNumericValue() == 3) {
                rowStyle().setAttr(4290, padRight);
            }
            return true;
        }
        case 33: {
            padLeft = source.getNumericValue();
            return true;
        }
        case 34: {
            padTop = source.getNumericValue();
            return true;
        }
        case 35: {
            padBottom = source.getNumericValue();
            return true;
        }
        case 36: {
            padRight = source.getNumericValue();
            return true;
        }
        // Either word rebuilds the measure from both fields, so after \trwWidth300 and
        // \trftsWidth3, in either order, the attribute holds 300 with unit 3.
        case 37: {
            spaceBorderLeft = source.getNumericValue();
            rowStyle().setAttr(4230, MeasureValue.create(spaceBorderLeft, spaceBorderKey));
            return true;
        }
        case 38: {
            spaceBorderKey = source.getNumericValue();
            rowStyle().setAttr(4230, MeasureValue.create(spaceBorderLeft, spaceBorderKey));
            return true;
        }
        case 39: {
            rowStyle().setAttr(4260, source.getNumericValue());
            return true;
        }
        // \trftsWidthA and \trftsWidthB are consumed with no effect.
        case 40:
        case 42: {
            return true;
        }
        case 41: {
            rowStyle().setAttr(4250, source.getNumericValue());
            return true;
        }
        // Row height is split into a magnitude and a sign code: \trrh-300 stores 300 and 1, and
        // \trrh0 stores 0 and 2.
        case 43: {
            rowStyle().setAttr(4120, Math.abs(source.getNumericValue()));
            rowStyle().setAttr(4110, signOf(source.getNumericValue()));
            return true;
        }
        // \tposnegx and \tposnegy store their value exactly as the positive forms do.
        case 44:
        case 45: {
            rowStyle().setAttr(4170, source.getNumericValue());
            return true;
        }
        case 46:
        case 47: {
            rowStyle().setAttr(4190, source.getNumericValue());
            return true;
        }
        default: {
            return false;
        }
        }
    }

    @Override
    protected boolean matchesSecond(RtfLexer source) {
        // Each lookup reads the buffered text again, and the first table that returns a code
        // decides the attribute, in the order rowAlignCode, posXCode, posYCode, cellHAlignCode,
        // cellVAlignCode.
        Object obj = RtfKeywords2.rowAlignCode(source.readBufferedText());
        if (obj != null) {
            rowStyle().setAttr(4810, (Integer) obj);
            return true;
        }
        obj = RtfKeywords2.posXCode(source.readBufferedText());
        if (obj != null) {
            rowStyle().setAttr(4180, (Integer) obj);
            return true;
        }
        obj = RtfKeywords2.posYCode(source.readBufferedText());
        if (obj != null) {
            rowStyle().setAttr(4200, (Integer) obj);
            return true;
        }
        obj = RtfKeywords2.cellHAlignCode(source.readBufferedText());
        if (obj != null) {
            rowStyle().setAttr(4150, (Integer) obj);
            return true;
        }
        obj = RtfKeywords2.cellVAlignCode(source.readBufferedText());
        if (obj != null) {
            rowStyle().setAttr(4160, (Integer) obj);
            return true;
        }
        return false;
    }
}
