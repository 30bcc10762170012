package pdf;

/**
 * The hue transform: the hue is replaced by the value, held in RotatedBox.ANGLE_UNITS_PER_TURN
 * units per degree like the hueOff of RotateTransform; alpha is kept.
 */
class HueTransform extends BaseTransform {
    private int value;

    @Override
    public Filter getInner() {
        HueTransform copy = new HueTransform();
        copy.setValue(getValue());
        return copy;
    }

    @Override
    public ArgbColor transform(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setHue(getValue() / RotatedBox.ANGLE_UNITS_PER_TURN / 360.0);
        return new ArgbColor(color.getAlpha(), hsl.toRgb());
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
