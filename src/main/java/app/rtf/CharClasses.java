package app.rtf;

import pdf.ElementKinds;

class CharClasses {
    static int extractCharType(int i) {
        // Keeps bits 1024, 2048 and 4096 only; 9216 becomes 1024.
        return i & 7168;
    }

    static boolean isBeforeParagraph(int i) {
        return ElementKinds.isBeforeParagraph(i);
    }

    // Section breaks: 21857 next page, 21858 continuous, 21859 odd page, 21860 even page; 21856 is the plain one.
    static boolean isSectionBreak(int i) {
        return i >= 21856 && i <= 21860;
    }

    // Page, column and section breaks are drawn across the rest of their line.
    static boolean fillsLine(int i) {
        return i == 21788 || i == 21779 || isSectionBreak(i);
    }

    // Page, column and section breaks (10528 is the page break kept inside a cell).
    static boolean isBreak(int i) {
        return i == 10528 || fillsLine(i);
    }

    // The codes a BreakCharacter shows: breaks, cell and row ends, paragraph marks, 21513 and 21514.
    static boolean isBreakChar(int i) {
        return isBreak(i) || i == NodeKinds.CELL_END || i == NodeKinds.ROW_END || i == NodeKinds.TABLE_END || i == 21513 || i == 21514
                || i == NodeKinds.PARAGRAPH_MARK || i == NodeKinds.SPLIT_PARAGRAPH_MARK;
    }

    // A continuous section break (21858): its section's columns are balanced above it.
    static boolean isOpeningBracket(int i) {
        return i == 21858;
    }

    static boolean isColumnOrLater(int i) {
        return ElementKinds.isColumnOrLater(i);
    }

    static boolean isKindA(int i) {
        return ElementKinds.isKindA(i);
    }

    static boolean isKindB(int i) {
        return ElementKinds.isKindB(i);
    }

    static boolean isKindC(int i) {
        return ElementKinds.isKindC(i);
    }

    static boolean isKindD(int i) {
        return ElementKinds.isKindD(i);
    }

    static boolean isLineBreakable(int i) {
        // Membership here decides whether getBreakInset adds the fill-style inset.
        return i == 9216 || i == 9217 || i == 9238 || i == 25604 || i == 11284 || i == 11285;
    }

    static boolean isLineOrLater(int i) {
        return ElementKinds.isLineOrLater(i);
    }

    static boolean isMarkerChar(int i) {
        // Marker kinds count except 10754 and 12803.
        return (i == 10754 || i == 12803 || !ElementKinds.isMarker(i)) ? false : true;
    }

    static boolean isNamedElement(int i) {
        return ElementKinds.isNamedElement(i);
    }

    static boolean isNonBreakingSpace(int i) {
        // 9216 is also in the line-breakable set.
        return 9216 == i || 21536 == i;
    }

    static boolean isParagraphOrLater(int i) {
        return ElementKinds.isParagraphOrLater(i);
    }

    static boolean isSeparatorLike(int i) {
        // Each test widens the one before: shape-or-later, then 21788, then 21779 in isSpaceLike.
        return isShapeOrLater(i) || i == 21788;
    }

    static boolean isShapeOrLater(int i) {
        return ElementKinds.isShapeOrLater(i);
    }

    static boolean isSpaceLike(int i) {
        return isSeparatorLike(i) || i == 21779;
    }

    static boolean isSpecialChar(int i) {
        // Needs both the type flag and bit 256.
        return isTypeFlagged(i) && 256 == (i & 256);
    }

    static boolean isTypeFlagged(int i) {
        return ElementKinds.isTypeFlagged(i);
    }

    static boolean isWrapOrLater(int i) {
        return ElementKinds.isWrapOrLater(i);
    }

    // Codes that take no place of their own at a line's end: the spacing codes that line metrics
    // pass over (10754, 10768 to 10770, 12803) and the marks that end a line.
    static boolean isSkippable(int i) {
        return i == 10754 || (i >= 10768 && i <= 10770) || i == 12803 || isBreakChar(i);
    }

    static {
        String[] strArr = {"None", "Text", "TextUnknown", "Spaces", "Tab", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace", "EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story", "Section", "SectionNextPage", "SectionContinuous", "SectionOddPage", "SectionEvenPage", "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page", "PageCom", "Column", "Line", "Wrap", "Shape"};
    }
}
