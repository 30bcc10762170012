package app.rtf;

/**
 * Plain holder with no checks, so any int is accepted for level and count.
 */
class CharFormat
{
    private int count = 0;
    private boolean enabled;
    private boolean locked;
    private int level;
    private boolean visible;

    void setCount(int count)
    {
        this.count = count;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean isEnabled()
    {
        return enabled;
    }

    void setLevel(int level)
    {
        this.level = level;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    boolean isVisible()
    {
        return visible;
    }

    int getCount()
    {
        return count;
    }

    void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    boolean isLocked()
    {
        return locked;
    }

    int getLevel()
    {
        return level;
    }
}
