/*
 * Collects RTF cell-definition control words into properties for each cell of the current row.
 * Each recognised word updates props or one of the pending padding and width fields. \tcelld
 * starts a fresh cell; \cellx closes one by writing the pending values into props, storing its
 * width and appending props to the style's cell list. matchesFirst handles the fixed keyword
 * table, and matchesSecond handles vertical alignment and text flow words looked up in
 * CellFormatMaps. Each \cellx value goes to setLevel on the owner's bookmarks, the same object
 * whose currentIndex() the width is taken from.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.StringIndexMap;

class RtfTableHandler extends TokenMatcher {
    /**
     * Index in this table is the case number in matchesFirst.
     */
    private static final StringIndexMap CELL_KEYWORDS = new StringIndexMap("\\tcelld", "\\clmgf", "\\clmrg", "\\clvmgf", "\\clvmrg", "\\clFitText", "\\clNoWrap", "\\clbrdrl", "\\clbrdrr", "\\clbrdrt", "\\clbrdrb", "\\cldgll", "\\cldglu", "\\clpadt", "\\clpadft", "\\clpadr", "\\clpadfr", "\\clpadl", "\\clpadfl", "\\clpadb", "\\clpadfb", "\\clwWidth", "\\clftsWidth", "\\cellx", "\\clshdng", "\\clcbpat", "\\clcfpat", "\\clshdrawnil");
    private int cellPadTop;
    private int cellPadBottom;
    private int cellPadLeft;
    private int cellPadRight;
    private int cellAlignment;
    /**
     * Width kind for the cell: reset to 1, set by \clftsWidth and paired with cellAlignment, which
     * \clwWidth sets.
     */
    private int cellFlags;
    private ParagraphProperties props = new ParagraphProperties();

    RtfTableHandler(ExportContext context) {
        super(context);
    }

    private StyleProperties getStyleSheet() {
        return this.getOwner().getBookmarks().currentProps();
    }

    private void resetProps() {
        this.props = new ParagraphProperties();
        // Fresh line styles for codes 3120, 3140, 3110 and 3130, the same codes that \clbrdrl,
        // \clbrdrr, \clbrdrt and \clbrdrb pass to the owner's visit.
        this.props.setAttr(3120, new LineStyle());
        this.props.setAttr(3140, new LineStyle());
        this.props.setAttr(3110, new LineStyle());
        this.props.setAttr(3130, new LineStyle());
        this.cellPadTop = 0;
        this.cellPadBottom = 0;
        this.cellPadLeft = 0;
        this.cellPadRight = 0;
        this.cellAlignment = 0;
        this.cellFlags = 1;
    }

    private NodeList getRowProps() {
        // Stores a new NodeList under code 4122 when getCellList() is null, so every \cellx has a
        // list to append to.
        if (this.getStyleSheet().getCellList() == null) {
            this.getStyleSheet().setAttr(4122, new NodeList());
        }

        return this.getStyleSheet().getCellList();
    }

    private void flushRow(RtfLexer lexer) {
        // Padding is written only when non-zero, so a cell without padding words leaves these
        // codes unset.
        if (this.cellPadTop != 0) {
            this.props.setAttr(3090, this.cellPadTop);
        }

        if (this.cellPadBottom != 0) {
            this.props.setAttr(3100, this.cellPadBottom);
        }

        if (this.cellPadLeft != 0) {
            this.props.setAttr(3070, this.cellPadLeft);
        }

        if (this.cellPadRight != 0) {
            this.props.setAttr(3080, this.cellPadRight);
        }

        ArrayList cells = this.getRowProps();
        // Only for the first cell of a row, and only when the style lacks code 4340 and its
        // alignment is not 1, the style width becomes currentIndex() plus the spacing computed
        // from this cell.
        if (cells.size() == 0 && !this.getStyleSheet().hasAttr(4340) && this.getStyleSheet().getAlignment() != 1) {
            this.getStyleSheet().setWidth(this.getOwner().getBookmarks().currentIndex() + this.getStyleSheet().computeSpacing(this.props, this.getOwner().getBookmarks().atTop()));
        }

        this.props.setAttr(3020, MeasureValue.create(this.cellAlignment, this.cellFlags));
        // The \cellx argument is the cell's right edge, and the stored width is that edge minus
        // currentIndex(): 4320 with currentIndex() at 1440 stores 2880.
        int cellRight = lexer.getNumericValue();
        this.props.setAttr(3010, cellRight - this.getOwner().getBookmarks().currentIndex());
        this.getOwner().getBookmarks().setLevel(cellRight);
        ListUtils.append(cells, this.props);
        this.resetProps();
    }

    private ShadingSpec getCellBorder() {
        return StyleHelper.getOrCreate(this.props, 3170);
    }

    @Override
    protected boolean matchesFirst(RtfLexer lexer) {
        switch(CELL_KEYWORDS.indexOf(lexer.readBufferedText())) {
            case 0:
                // \tcelld sets the level back to the style width before starting a fresh cell.
                this.getOwner().getBookmarks().setLevel(this.getStyleSheet().getWidth());
                this.resetProps();
                return true;
            case 1:
                this.props.setAttr(3040, 1);
                return true;
            case 2:
                this.props.setAttr(3040, 2);
                return true;
            case 3:
                this.props.setAttr(3030, 1);
                return true;
            case 4:
                this.props.setAttr(3030, 2);
                return true;
            case 5:
                this.props.setAttr(3190, true);
                return true;
            case 6:
                this.props.setAttr(3180, false);
                return true;
            case 7:
                this.getOwner().visit(this.props, 3120);
                return true;
            case 8:
                this.getOwner().visit(this.props, 3140);
                return true;
            case 9:
                this.getOwner().visit(this.props, 3110);
                return true;
            case 10:
                this.getOwner().visit(this.props, 3130);
                return true;
            case 11:
                this.getOwner().visit(this.props, 3160);
                return true;
            case 12:
                this.getOwner().visit(this.props, 3150);
                return true;
            case 13:
                this.cellPadTop = lexer.getNumericValue();
                return true;
            case 14:
            case 16:
            case 18:
            // \clpadft, \clpadfr, \clpadfl and \clpadfb are accepted without storing anything.
            case 20:
                return true;
            case 15:
                this.cellPadBottom = lexer.getNumericValue();
                return true;
            case 17:
                this.cellPadLeft = lexer.getNumericValue();
                return true;
            case 19:
                this.cellPadRight = lexer.getNumericValue();
                return true;
            case 21:
                this.cellAlignment = lexer.getNumericValue();
                return true;
            case 22:
                this.cellFlags = lexer.getNumericValue();
                return true;
            case 23:
                this.flushRow(lexer);
                return true;
            case 24:
                // The shading words work on one ShadingSpec under code 3170, created on first use;
                // \clshdrawnil removes it again.
                StyleHelper.setFromTag(this.getCellBorder(), lexer);
                return true;
            case 25:
                StyleHelper.setPrimary(this.getOwner(), this.getCellBorder(), lexer);
                return true;
            case 26:
                StyleHelper.setSecondary(this.getOwner(), this.getCellBorder(), lexer);
                return true;
            case 27:
                this.props.removeAttr(3170);
                return true;
            default:
                // Words not in the table return false.
                return false;
        }
    }

    @Override
    protected boolean matchesSecond(RtfLexer lexer) {
        // Tries a vertical alignment code first, then a text flow code; a null lookup means the
        // word is not of that kind.
        Integer code = (Integer) CellFormatMaps.getVAlignCode(lexer.readBufferedText());
        if (code != null) {
            this.props.setAttr(3060, code);
            return true;
        } else {
            code = (Integer) CellFormatMaps.getTextFlowCode(lexer.readBufferedText());
            if (code != null) {
                this.props.setAttr(3050, code);
                return true;
            } else {
                return false;
            }
        }
    }
}
