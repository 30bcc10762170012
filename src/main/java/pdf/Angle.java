package pdf;

final class Angle
{
    /**
     * Stores the rotation, in 60000ths of a degree, normalized to the range from 0 up to the
     * limit computed in normalize.
     */
    public Angle(double rotation)
    {
        this.rotation = rotation;
        normalize();
    }

    public double getRadians()
    {
        return Angles.rotationToRadians(getRotation());
    }

    public double sine()
    {
        return Numbers.sin(getRadians());
    }

    public double getRotation()
    {
        return rotation;
    }

    private double rotation = 0;

    /**
     * Skips normalize, so the rotation stays 0.
     */
    public Angle()
    {

    }

    public Angle copy()
    {
        return new Angle(getRotation());
    }

    private void normalize()
    {
        double fullTurn = Angles.toMillisFromPt(360.0);

        // % keeps the sign, so the loop below lifts negatives: with limit L, -30 becomes L - 30. A
        // value exactly equal to L is not reduced.
        if (Math.abs(rotation) > fullTurn)
        {
            rotation %= fullTurn;
        }

        while (rotation < 0.0)
        {
            rotation += fullTurn;
        }
    }
}
