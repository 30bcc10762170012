package app.rtf;

/**
 * One column of a table while TableLayoutCalculator works out the column widths: the least and
 * largest content widths of its cells (x and y of the min/max pair), the width the cells ask for
 * (auto, percent or absolute) and the width finally given to the column, in points.
 */
class ColumnSlot
{
    private PointPair minMax = new PointPair();
    private MeasureValue preferredWidth = new MeasureValue();
    private PointPair allocated = new PointPair();
    private MeasureValue spec = new MeasureValue();
    private double width;
    private int cellCount;

    /** Counts a cell that starts in this column. */
    void initForCell()
    {
        cellCount++;
    }

    /** The least (x) and largest (y) content width of the column's cells. */
    PointPair getMinMax()
    {
        return minMax;
    }

    /**
     * Starts the working copies over from the measured values, before the spanning cells widen
     * them: the allocated min/max from getMinMax and the spec from getPreferredWidth.
     */
    void reset()
    {
        allocated = minMax.copy();
        spec = preferredWidth;
    }

    /** The working min/max pair that the spanning cells widen and the distribution reads. */
    PointPair getAllocated()
    {
        return allocated;
    }

    MeasureValue getPreferredWidth()
    {
        return preferredWidth;
    }

    void setPreferredWidth(MeasureValue value)
    {
        preferredWidth = value;
    }

    /** The working width kind, as the spanning cells leave it and the distribution reads it. */
    MeasureValue getSpec()
    {
        return spec;
    }

    void setAssignedWidth(MeasureValue value)
    {
        spec = value;
    }

    double getWidth()
    {
        return width;
    }

    void setWidth(double value)
    {
        width = value;
    }
}
