package app.rtf;

class ShapeFlags
{
    int kind;
    int flags;
    int width;
    int height;
    int offset;

    /**
     * Only bits 0x20, 0x40 and 0x80 are read here; other flag bits are ignored.
     */
    boolean isHidden()
    {
        return (flags & 0x20) != 0;
    }

    boolean isLocked()
    {
        return (flags & 0x40) != 0;
    }

    boolean isDeleted()
    {
        return (flags & 0x80) != 0;
    }
}
