package app.rtf;

/**
 * The formatting of one table row for layout: alignment, direction, left indent, row height and
 * height rule, whether it may split across pages, the header flag, the row borders and the grid columns left empty before the first cell
 * (start) and after the last cell (end). Rows with equal values share one interned instance per
 * owner; once interned (its key set) an instance can no longer be changed.
 */
class FormatSettings extends KeyedEntry
{
    private int alignment;
    private boolean bidi;
    private int leftIndent;
    private int height;
    private int heightRule = 2;
    private boolean canSplit = true;
    private boolean headerRow;
    private CellBorders borders = new CellBorders(null, true);
    private int start;
    private int end;
    private int gap;

    FormatSettings(InternTables owner)
    {
        super(owner);
    }

    /**
     * A null value gives a new default row format. Formats with no owner, or already interned,
     * come back unchanged; otherwise the first format registered under an equal key is returned.
     */
    static FormatSettings intern(FormatSettings value)
    {
        if (value == null)
        {
            value = new FormatSettings(null);
        }
        if (value.owner == null || value.isValid())
        {
            return value;
        }
        FormatSettings existing = (FormatSettings)value.owner.internTable.get(value.getKey());
        if (existing == null)
        {
            value.owner.internTable.put(value.getKey(), value);
            return value;
        }
        return existing;
    }

    @Override
    ValueList getKey()
    {
        // The class is part of the key, so that other entries in the same intern table never
        // compare equal to a row format.
        if (super.getKey() == null)
        {
            super.setKey(new ValueList(FormatSettings.class, alignment, bidi, leftIndent, height,
                heightRule, canSplit, headerRow, start, end, gap, CellBorders.intern(borders)));
        }
        return super.getKey();
    }

    int getAlignment()
    {
        return alignment;
    }

    void setAlignment(int value)
    {
        checkModifiable();
        alignment = value;
    }

    boolean isBidi()
    {
        return bidi;
    }

    void setBidi(boolean value)
    {
        checkModifiable();
        bidi = value;
    }

    int getLeftIndent()
    {
        return leftIndent;
    }

    void setLeftIndent(int value)
    {
        checkModifiable();
        leftIndent = value;
    }

    int getHeight()
    {
        return height;
    }

    void setHeight(int value)
    {
        checkModifiable();
        height = value;
    }

    /** How the height is used (property 4110; 2 unless set). */
    int getHeightRule()
    {
        return heightRule;
    }

    void setHeightRule(int value)
    {
        checkModifiable();
        heightRule = value;
    }

    /** A row that cannot split is kept whole on one page. */
    boolean cannotSplit()
    {
        return !canSplit;
    }

    boolean canSplit()
    {
        return canSplit;
    }

    void setCanSplit(boolean value)
    {
        checkModifiable();
        canSplit = value;
    }

    /** True for a header row, repeated at the top of each page the table runs onto. */
    boolean isHeaderRow()
    {
        return headerRow;
    }

    void setHeaderRow(boolean value)
    {
        checkModifiable();
        headerRow = value;
    }

    CellBorders getBorders()
    {
        return borders;
    }

    void setBorders(CellBorders value)
    {
        checkModifiable();
        borders = value;
    }

    /** Grid columns left empty before the row's first cell. */
    int getStart()
    {
        return start;
    }

    void setStart(int value)
    {
        checkModifiable();
        start = value;
    }

    /** Space between the row's cells and around them (key 4290, tblCellSpacing), in layout units. */
    int getGap()
    {
        return gap;
    }

    void setGap(int value)
    {
        checkModifiable();
        gap = value;
    }

    /** Grid columns left empty after the row's last cell. */
    int getEnd()
    {
        return end;
    }

    void setEnd(int value)
    {
        checkModifiable();
        end = value;
    }
}
