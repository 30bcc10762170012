/*
 * Plain mutable state with no checks: every setter stores its value as given, including zero or
 * negative numbers, and the getter returns it.
 */
package app.rtf;

/**
 * Holds the start, count, step, index and owner of a list level.
 */
class ListLevelState
{
    /**
     * Start and step begin at 1; count, index and owner keep the Java defaults of 0 and null.
     */
    private int start = 1;
    private int count;
    private int step = 1;
    private int index;
    private ElementNode owner;

    int getStart()
    {
        return start;
    }

    void setStart(int value)
    {
        this.start = value;
    }

    void setOwner(ElementNode value)
    {
        owner = value;
    }

    int getCount()
    {
        return count;
    }

    void setCount(int value)
    {
        count = value;
    }

    int getStep()
    {
        return step;
    }

    void setStep(int value)
    {
        step = value;
    }

    int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    ElementNode getOwner()
    {
        return owner;
    }
}
