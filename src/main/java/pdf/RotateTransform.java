/*
 * Rotates a color's hue while keeping its alpha. The stored angle is divided by
 * RotatedBox.ANGLE_UNITS_PER_TURN to get turns, and getInner returns a new transform carrying the
 * same angle.
 */
package pdf;

class RotateTransform
    extends BaseTransform
{
    private int degrees;

    @Override
    public Filter getInner()
    {
        RotateTransform copy =
            new RotateTransform();
        copy.setDegrees(getDegrees());
        return copy;
    }

    @Override
    public ArgbColor transform(ArgbColor c)
    {
        HslColor hsl = new HslColor(c);
        hsl.setHue(hsl.getHue() + getTurns() / 360.0);
        return new ArgbColor(c.getAlpha(), hsl.toRgb());
    }

    public void setDegrees(int degrees)
    {
        this.degrees = degrees;
    }

    public double getTurns()
    {
        return getDegrees() / RotatedBox.ANGLE_UNITS_PER_TURN;
    }

    public int getDegrees()
    {
        return degrees;
    }
}
