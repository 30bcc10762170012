package app.rtf;

/**
 * A range of outline levels as a TOC field switch gives it, such as "1-3" (\o "1-3"). Levels run
 * from 1 to 9; a new range is empty and holds no level.
 */
class PageRange
{
    private int first;
    private int last = -1;

    PageRange()
    {
    }

    /**
     * A level 1 to 9, the levels a heading or list can have.
     */
    static boolean isSingleDigit(int level)
    {
        return level >= 1 && level <= 9;
    }

    /**
     * Reads "a-b" (or a single level "a"). A missing or unreadable text, or levels outside 1 to
     * 9, leave the range empty; reversed bounds are swapped.
     */
    void setRange(String text)
    {
        this.first = 0;
        this.last = -1;
        if (text == null)
        {
            return;
        }
        String s = text.trim();
        if (s.length() == 0)
        {
            return;
        }
        int dash = s.indexOf('-');
        int a = parseLevel(dash < 0 ? s : s.substring(0, dash));
        int b = dash < 0 ? a : parseLevel(s.substring(dash + 1));
        if (!isSingleDigit(a) || !isSingleDigit(b))
        {
            return;
        }
        this.first = Math.min(a, b);
        this.last = Math.max(a, b);
    }

    private static int parseLevel(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    boolean isEmpty()
    {
        return this.last < this.first;
    }

    boolean inRange(int level)
    {
        return level >= this.first && level <= this.last;
    }

    int getFirst()
    {
        return this.first;
    }

    int getLast()
    {
        return this.last;
    }
}
