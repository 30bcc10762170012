/*
 * Holds a start and end Measurement pair, both zero by default. The setters replace null with a
 * zero measurement, so the getters never return null. PathLayout.mapPoint measures start
 * horizontally and end vertically.
 */
package pdf;

class LinePoints
{
    private Measurement start;
    private Measurement end;

    LinePoints()
    {
        setStart(new Measurement((double)0));
        setEnd(new Measurement((double)0));
    }

    LinePoints(String start, String end)
    {
        setStart(new Measurement(start));
        setEnd(new Measurement(end));
    }

    Measurement getStart()
    {
        return start;
    }

    void setStart(Measurement start)
    {
        this.start = (start == null) ?
                     new Measurement((double)0) : start;
    }

    Measurement getEnd()
    {
        return end;
    }

    void setEnd(Measurement end)
    {
        this.end = (end == null) ?
                   new Measurement((double)0) : end;
    }
}
