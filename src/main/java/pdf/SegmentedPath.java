/*
 * Abstract styled primitive holding weighted segments plus start and end value arrays. setSegments
 * stores the given array itself, and startValues and endValues have no setter here, so they stay
 * null.
 */
package pdf;

public abstract class SegmentedPath extends StyledPrimitive
{
    private float[] startValues;
    private float[] endValues;
    private WeightedItem[] segments;

    protected SegmentedPath(int defaultFill)
    {
        super(defaultFill);
    }

    public void setSegments(WeightedItem[] segments)
    {
        this.segments = segments;
    }

    public WeightedItem[] getSegments()
    {
        return segments;
    }

    public float[] getEndValues()
    {
        return endValues;
    }

    public float[] getStartValues()
    {
        return startValues;
    }
}
