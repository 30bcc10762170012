package app.rtf;

import pdf.DateTime;

// Represents cell-specific style information and user options
class CellProperties implements Sequence, Cloneable
{
    private boolean locked;
    private boolean hidden;
    private String name = "";
    private DateTime date = DateTime.NONE;
    /**
     * Nine zeroed entries each to start with.
     */
    private byte[] bytes = new byte[9];
    private int[] widths = new int[9];
    private int[] spans = new int[9];
    private String pattern = "";

    void setDate(DateTime date)
    {
        this.date = date;
    }

    void setName(String name)
    {
        this.name = name;
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    // Always returns false
    @Override
    public boolean hasNext()
    {
        return false;
    }

    // Returns a copy of these properties
    @Override
    public Sequence next()
    {
        // Object.clone is shallow, so the copy shares the bytes, widths and spans arrays with the
        // original.
        return (CellProperties)cloneRaw();
    }

    void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    // Returns the date of the change
    DateTime getDate()
    {
        return date;
    }

    // Returns a value indicating whether the cell is locked
    boolean isLocked()
    {
        return locked;
    }

    byte[] getBytes()
    {
        return bytes;
    }

    // Returns the cell widths
    int[] getWidths()
    {
        return widths;
    }

    int[] getSpans()
    {
        return spans;
    }

    // Returns true when locked and any width differs from 23
    boolean hasSpans()
    {
        // Width defaults are 0, so a locked cell that still has default widths returns true.
        if (locked)
        {
            for (int x : widths)
            {
                if (x != 23)
                    return true;
            }
        }

        return false;
    }

    // Returns a value indicating whether the cell is hidden
    boolean isHidden()
    {
        return hidden;
    }

    // Returns a name of the cell
    String getName()
    {
        return name;
    }

    String getPattern()
    {
        return pattern;
    }

    // Returns a value indicating whether any cell style property are set
    boolean hasFormatting()
    {
        // Name, date, pattern and the locked flag alone do not count.
        return isHidden() || hasSpans();
    }

    protected Object cloneRaw()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so this is not expected and is wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }
}
