package pdf;

/**
 * An scRGB color: red, green and blue as linear-light percentages, always opaque.
 */
class ScRgbColor extends BaseColor {
    private Percentage red = new Percentage(0.0);
    private Percentage green = new Percentage(0.0);
    private Percentage blue = new Percentage(0.0);

    @Override
    protected ArgbColor resolveColor(Navigator navigator) {
        // Linear 0.5 gives sRGB 188.
        return new ArgbColor(SrgbConverter.linearToSrgbByte(getRed().getValue()),
                SrgbConverter.linearToSrgbByte(getGreen().getValue()),
                SrgbConverter.linearToSrgbByte(getBlue().getValue()));
    }

    @Override
    public DrawableFactory copy() {
        ScRgbColor copy = new ScRgbColor();
        copy.setRed(getRed().copy());
        copy.setGreen(getGreen().copy());
        copy.setBlue(getBlue().copy());
        copyTo(copy);
        return copy;
    }

    public void setRed(Percentage red) {
        this.red = red;
    }

    public void setGreen(Percentage green) {
        this.green = green;
    }

    public void setBlue(Percentage blue) {
        this.blue = blue;
    }

    public Percentage getRed() {
        return red;
    }

    public Percentage getGreen() {
        return green;
    }

    public Percentage getBlue() {
        return blue;
    }
}
