/*
 * Four FixedPoint fractions that shrink or shift a rectangle, compared by value. transform adds
 * yAxis times the width to the left edge and offset times the height to the top, and subtracts
 * zAxis times the width from the right and xAxis times the height from the bottom. equals and
 * hashCode both use all four fields.
 */
package pdf;

class Transform
{
    public Transform()
    {
        xAxis = new FixedPoint();
        yAxis = new FixedPoint();
        zAxis = new FixedPoint();
        offset = new FixedPoint();
    }

    /**
     * equals builds on this method, so two distinct Transforms whose four points have the same
     * values are equal.
     */
    public static boolean areEqual(Transform t1, Transform t2)
    {
        var sameRef = Equality.isSameReference(t1, t2);

        if (sameRef)
        {
            return true;
        }

        if (Equality.isSameReference(null, t1))
        {
            return false;
        }

        if (Equality.isSameReference(null, t2))
        {
            return false;
        }

        return FixedPoint.sameValue(t1.xAxis, t2.xAxis) && FixedPoint.sameValue(t1.yAxis, t2.yAxis) && FixedPoint.sameValue(t1.zAxis, t2.zAxis) && FixedPoint.sameValue(t1.offset, t2.offset);
    }

    public Transform copy()
    {
        var clone = new Transform();
        // The setters store the FixedPoint they receive by reference, so copy passes copies of
        // each point rather than sharing them with this Transform.
        clone.setOffset(getOffset().copy());
        clone.setXAxis(getXAxis().copy());
        clone.setYAxis(getYAxis().copy());
        clone.setZAxis(getZAxis().copy());
        return clone;
    }

    public Rectangle2 transform(Rectangle2 value)
    {
        float width = value.getWidth();
        float height = value.getHeight();

        // Example: a rectangle with left 0, right 100, width 100, top 0, bottom 50 and height 50,
        // with yAxis 0.1, zAxis 0.2, offset 0 and xAxis 0.5, gives left 10, right 80, top 0 and
        // bottom 25.
        float left = (float) (value.getLeft() + getYAxis().toDouble() * width);
        float right = (float) (value.getRight() - width * getZAxis().toDouble());

        float top = (float) (value.getTop() + getOffset().toDouble() * height);
        float bottom = (float) (value.getBottom() - height * getXAxis().toDouble());

        return Rectangle2.fromEdges(left, top, right, bottom);
    }

    public void setXAxis(FixedPoint value) {
        xAxis = value;
    }

    public FixedPoint getXAxis()
    {
        return xAxis;
    }

    public void setOffset(FixedPoint value) {
        offset = value;
    }

    public FixedPoint getOffset()
    {
        return offset;
    }

    public void setYAxis(FixedPoint value)
    {
        this.yAxis = value;
    }

    public FixedPoint getYAxis()
    {
        return yAxis;
    }

    public void setZAxis(FixedPoint value) {
        zAxis = value;
    }

    public FixedPoint getZAxis()
    {
        return zAxis;
    }

    @Override
    public boolean equals(Object value)
    {
        return value instanceof Transform && areEqual(this, (Transform) value);
    }

    @Override
    public int hashCode() {
        // All four fields must be non-null here; the constructor sets them, but the setters store
        // whatever value they are given. The field hashes are combined with multiplier 397 in the
        // order x, y, z, offset.
        var hash = xAxis.hashCode();

        hash = (hash * 397) ^ yAxis.hashCode();
        hash = (hash * 397) ^ zAxis.hashCode();
        hash = (hash * 397) ^ offset.hashCode();

        return hash;
    }

    private FixedPoint yAxis;
    private FixedPoint zAxis;
    private FixedPoint xAxis;
    private FixedPoint offset;
}
