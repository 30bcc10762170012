package app.rtf;

import pdf.Angles;

/**
 * One tab stop: its position in twips, its alignment (0 left, 1 center, 2 right, 3 decimal, 4 bar,
 * 6 list, 7 clear, which removes an inherited stop at that position) and its leader (0 none, then
 * dots, dashes, line, heavy line, middle dots). A tab list keys its stops by position.
 */
class LengthValue implements Cloneable
{
    static final int ALIGN_CLEAR = 7;

    private int position;
    private int alignment;
    private int leader;
    /** Tolerance width of a cleared stop (binary tab-change records); 0 when none. */
    private int width;
    /** Bit 6 of the binary tab descriptor, kept for round trips. */
    private boolean flag;

    /** An empty stop (position 0, left, no leader) to be filled by the setters. */
    LengthValue()
    {
    }

    LengthValue(int position, int alignment, int leader)
    {
        this.position = position;
        this.alignment = alignment;
        this.leader = leader;
    }

    /**
     * A stop at a position given in points.
     */
    LengthValue(double positionInPoints, int alignment, int leader)
    {
        this(Angles.toTwentiethPoints(positionInPoints), alignment, leader);
    }

    int getPosition()
    {
        return this.position;
    }

    /**
     * The key of the stop in its list: its position.
     */
    int getKey()
    {
        return this.position;
    }

    int getAlignment()
    {
        return this.alignment;
    }

    int getKind()
    {
        return this.alignment;
    }

    void setType(int alignment)
    {
        this.alignment = alignment;
    }

    boolean isClear()
    {
        return this.alignment == ALIGN_CLEAR;
    }

    int getLeader()
    {
        return this.leader;
    }

    int getLeaderKind()
    {
        return this.leader;
    }

    int getCode()
    {
        return this.leader;
    }

    boolean isEqual(LengthValue other)
    {
        return other != null && this.position == other.position && this.alignment == other.alignment
            && this.leader == other.leader;
    }

    LengthValue copy()
    {
        try
        {
            return (LengthValue) this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    int getWidth()
    {
        return this.width;
    }

    void setWidth(int width)
    {
        this.width = width;
    }

    boolean hasFlag()
    {
        return this.flag;
    }

    void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    /** Only before the stop is added to a list: the list keys stops by position. */
    void setPosition(int position)
    {
        this.position = position;
    }

    void setLeader(int leader)
    {
        this.leader = leader;
    }
}
