/*
 * A color defined by a rotation and two percentage offsets, resolved through HSL: rotation gives
 * the hue, yOffset the lightness and xOffset the saturation. copy duplicates the offsets and
 * rotation, then copyTo carries over the base-class state.
 */
package pdf;

class RotatedBox extends BaseColor
{
    public static double ANGLE_UNITS_PER_TURN = 60000.0;

    private int rotation;
    private Percentage yOffset = new Percentage(0.0);
    private Percentage xOffset = new Percentage(0.0);

    @Override
    protected ArgbColor resolveColor(Navigator navigator)
    {
        HslColor color = new HslColor();
        // Example: rotation 7,200,000 makes getRotationTurns return 120, so hue = 120 / 360 ≈
        // 0.333.
        color.setHue(getRotationTurns() / 360.0);
        color.setLightness(getYOffset().getValue());
        color.setSaturation(getXOffset().getValue());

        return color.toRgb();
    }

    @Override
    public DrawableFactory copy()
    {
        RotatedBox other = new RotatedBox();
        other.setXOffset(getXOffset().copy());
        other.setYOffset(getYOffset().copy());
        other.setRotation(getRotation());

        copyTo(other);

        return other;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setXOffset(Percentage xOffset)
    {
        this.xOffset = xOffset;
    }

    public void setYOffset(Percentage yOffset)
    {
        this.yOffset = yOffset;
    }


    public Percentage getXOffset()
    {
        return xOffset;
    }

    public Percentage getYOffset()
    {
        return yOffset;
    }

    public int getRotation()
    {
        return rotation;
    }

    public double getRotationTurns()
    {
        return getRotation() / ANGLE_UNITS_PER_TURN;
    }
}
