/*
 * Represents a break or end-of-unit mark inside a run, whose numeric break type picks its display
 * text and its layout width. getBoxType first resolves the stored type from the surrounding
 * section and table state, and getText, getWidth3, getShapeInfo and copyInto all read the resolved
 * value. copyTo splits one mark into two and hands its formatting and shape data to the second
 * mark.
 */
package app.rtf;

class BreakCharacter extends LayoutBox2 {

    private StoryTable shapeInfo;
    private int breakType;
    private boolean breakResolved;

    /**
     * The reference mark in the main text that this mark, opening a note's or comment's text, is
     * tied to (set by onBoxAdded).
     */
    private LayoutBox2 linkedBox;

    BreakCharacter(int breakType) {
        this.breakType = breakType;
    }

    @Override
    LayoutBox2 getLinkedBox() {
        return linkedBox;
    }

    @Override
    void onBoxAdded(LayoutBox2 box) {
        linkedBox = box;
    }

    private static String breakText(int breakType) {
        // Any type not listed throws, so getText works only for these cases. Types 21788 and 10528
        // both show as a page break, and the three end marks share one character.
        switch (breakType) {
            case 10528:
            case 21788:
                return "Page Break";
            case 21779:
                return "Column Break";
            case 21859:
                return "Section Break (Odd Page)";
            case 21860:
                return "Section Break (Even Page)";
            case 21857:
                return "Section Break (Next Page)";
            case 21858:
                return "Section Break (Continuous)";
            case NodeKinds.CELL_END:
                return "\u00a4";
            case NodeKinds.ROW_END:
                return "\u00a4";
            case NodeKinds.TABLE_END:
                return "\u00a4";
            case 21513:
                return "\u2194";
            case 21514:
                return "\uf038";
            case NodeKinds.PARAGRAPH_MARK:
            case NodeKinds.SPLIT_PARAGRAPH_MARK:
                return "\u00b6";
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    int getSpan() {
        return isFloating() ? 0 : 1;
    }

    @Override
    String getText() {
        return breakText(getBoxType());
    }

    /**
     * Moves the format options, shape properties and shape info to target and clears them here.
     * Then this mark becomes a paragraph mark and target a split paragraph mark, so from then on
     * target owns the data.
     */
    void copyTo(BreakCharacter target) {
        target.setFormatOptions(getFormatOptions());
        target.setShapeProps(getShapeProps());
        target.shapeInfo = this.shapeInfo;

        setFormatOptions(null);
        setShapeProps(null);
        setShapeInfo(null);

        breakType = NodeKinds.PARAGRAPH_MARK;
        target.breakType = NodeKinds.SPLIT_PARAGRAPH_MARK;
    }

    void setShapeInfo(StoryTable shape) {
        shapeInfo = shape;
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 target) {
        // A new copy is built with the type returned by getBoxType, and that call may itself
        // update breakType.
        return super.copyInto(target == null ? new BreakCharacter(getBoxType()) : target);
    }

    @Override
    int getBoxType() {
        // Section breaks are resolved again on every call, but only when the story is numbered and
        // has a following story with shape properties. The value 0 gives the continuous type, 3
        // gives even page, 4 gives odd page and anything else gives next page, matching the names
        // in breakText.
        if (CharClasses.isSectionBreak(breakType) && getRun() != null) {
            //Разрешаем разрыв секции на основании свойств секции
            StoryPart story = getRun().findStoryAncestor();
            if (story.getContent().isNumbered() && story.getSiblingStory() != null && ((LayoutTreeNode) story.getSiblingStory()).getShapeProperties() != null) {
                // The next section's start type (its section properties' getBorderColor).
                int type = ((LayoutTreeNode) story.getSiblingStory()).getShapeProperties().getBorderColor();
                switch (type) {
                    case 0:
                        breakType = 21858;
                        break;
                    case 3:
                        breakType = 21860;
                        break;
                    case 4:
                        breakType = 21859;
                        break;
                    case 1:
                    case 2:
                    default:
                        breakType = 21857;
                        break;
                }
            }
        } else if (!breakResolved && isPositioned() && 21788 == breakType) {
            /*
             * Однократно разрешаем перевод строки по следующему символу
             */
            if (getContent().isNumbered() && getIndent() <= 0 && !((RangeNodeHandler) getContent()).getFormatOptions().isLocked()) {
                // Changes to type 10528 only inside a table cell, when the next character ends a
                // line.
                if (getTableProps() != null) {
                    // Looks at the boxes that follow through RunCursor.seek. Only a next box of
                    // paragraph type or later turns the type into 10528.
                    LayoutBox2 next = RunCursor.seek(getNextSiblingBox(), null, null, true, false);
                    if (next != null && CharClasses.isParagraphOrLater(next.getBoxType()))
                        breakType = 10528;
                }
            }
            // The mark is flagged as resolved whether or not the type changed, so this lookahead
            // runs at most once per mark.
            breakResolved = true;
        }
        return breakType;
    }

    StoryTable getShapeInfo() {
        // Shape info is created on first use, and only for paragraph-or-later types. Other types
        // get null until setShapeInfo or copyTo supplies a value.
        if (null == shapeInfo)
            if (CharClasses.isParagraphOrLater(getBoxType())) {
                shapeInfo = new StoryTable();
            }
        return shapeInfo;
    }

    @Override
    int getWidth3() {
        // Type 10528 has a fixed width. Line-filling types stretch from their x offset to the
        // parent layout's right edge, and get 0 while the parent is missing or not ready.
        if (getBoxType() == 10528)
            return pdf.Angles.toThousandths(144.0);
        else if (CharClasses.fillsLine(getBoxType())) {
            return getParentLayout() != null && getParentLayout().isReady() ? getParentLayout().getRightEdge() - getXOffset() : 0;
        }
        return super.getWidth3();
    }
}
