package app.rtf;

/**
 * Tests on the kind codes of the marks that close layout containers. A paragraph mark (21537, or
 * 21639 after a split) closes the run; a cell end (21577) also closes the cell around it, a row
 * end (21586) the row as well, and the table-level end mark (21595) the table; a section break
 * (21857 next page, 21858 continuous, 21859 odd page, 21860 even page) closes everything up to the
 * story. Every other kind leaves the container structure as it is.
 */
final class NodeKinds
{
    static final int PARAGRAPH_MARK = 21537;
    static final int SPLIT_PARAGRAPH_MARK = 21639;
    static final int CELL_END = 21577;
    static final int ROW_END = 21586;
    static final int TABLE_END = 21595;

    private NodeKinds()
    {
    }

    static boolean isSectionCode(int kind)
    {
        return kind >= 21857 && kind <= 21860;
    }

    /** The kind closes the run's container three levels up: the table end mark. */
    static boolean isGreatGrandparentLevel(int kind)
    {
        return kind == TABLE_END;
    }

    /**
     * The kind closes the story the run is in: a section break, or the mark that ends a story's
     * text (21639, as each note's text ends), so the next run starts a story of its own.
     */
    static boolean isRootLevel(int kind)
    {
        return isSectionCode(kind) || kind == SPLIT_PARAGRAPH_MARK;
    }

    /** The kind closes the row around the run's cell. */
    static boolean isGrandparentLevel(int kind)
    {
        return kind == ROW_END || kind == TABLE_END;
    }

    /** The kind closes the cell around the run. */
    static boolean isParentLevel(int kind)
    {
        return kind == CELL_END || isGrandparentLevel(kind);
    }

    /** The kind closes the run itself: any paragraph-ending mark. */
    static boolean isRunLevel(int kind)
    {
        return kind == PARAGRAPH_MARK || kind == SPLIT_PARAGRAPH_MARK || isParentLevel(kind) || isSectionCode(kind);
    }

    /** A row end: the one mark that may stand between a cell end and the next row's content. */
    static boolean isSkippableKind(int kind)
    {
        return kind == ROW_END;
    }

    /** The kind closes no container, so moving it never reshapes the tree. */
    static boolean isStructureNeutral(int kind)
    {
        return !isRunLevel(kind);
    }

    /** The kind of a plain text run (8192 | 1024 | 1), the only kind a TextRun box has. */
    static boolean isTextRun(int kind)
    {
        return kind == 9217;
    }

    /**
     * The kind carries the structural bit 16384: the paragraph, cell, row and table ends, the
     * page, column and section breaks, and the inline shape (25604).
     */
    static boolean isNumberingCode(int kind)
    {
        return (kind & 16384) != 0;
    }
}
