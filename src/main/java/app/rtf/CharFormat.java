package app.rtf;

/**
 * East Asian layout of a run (run property key 780): w:eastAsianLayout in OOXML, sprmCFELayout
 * in the binary format. Plain holder with no checks.
 */
class CharFormat
{
    /** The layout id (w:id, iFELayoutID) that ties together runs of one combined group. */
    private int id = 0;
    /** Vertical text in horizontal lines (w:vert, fTNY). */
    private boolean vertical;
    /** Vertical text compressed to the line height (w:vertCompress, fTNYCompress). */
    private boolean vertCompress;
    /** Brackets around combined characters (w:combineBrackets, iWarichuBracket). */
    private int bracketType;
    /** Two lines in one (w:combine, fWarichu). */
    private boolean combine;

    void setId(int id)
    {
        this.id = id;
    }

    int getId()
    {
        return id;
    }

    void setVertical(boolean vertical)
    {
        this.vertical = vertical;
    }

    boolean isVertical()
    {
        return vertical;
    }

    void setVertCompress(boolean vertCompress)
    {
        this.vertCompress = vertCompress;
    }

    boolean isVertCompress()
    {
        return vertCompress;
    }

    void setBracketType(int bracketType)
    {
        this.bracketType = bracketType;
    }

    int getBracketType()
    {
        return bracketType;
    }

    void setCombine(boolean combine)
    {
        this.combine = combine;
    }

    boolean isCombine()
    {
        return combine;
    }
}
