package pdf;

final class Angle
{
    /**
     * Stores degrees normalized to the range from 0 up to the limit computed in normalize.
     */
    public Angle(double degrees)
    {
        this.degrees = degrees;
        normalize();
    }

    public double getRadians()
    {
        return Angles.rotationToRadians(getDegrees());
    }

    public double sine()
    {
        return Numbers.sin(getRadians());
    }

    public double getDegrees()
    {
        return degrees;
    }

    private double degrees = 0;

    /**
     * Skips normalize, so degrees stays 0.
     */
    public Angle()
    {

    }

    public Angle copy()
    {
        return new Angle(getDegrees());
    }

    private void normalize()
    {
        double maxAngleInDegrees = Angles.toMillisFromPt(360.0);

        // % keeps the sign, so the loop below lifts negatives: with limit L, -30 becomes L - 30. A
        // value exactly equal to L is not reduced.
        if (Math.abs(degrees) > maxAngleInDegrees)
        {
            degrees %= maxAngleInDegrees;
        }

        while (degrees < 0.0)
        {
            degrees += maxAngleInDegrees;
        }
    }
}
