package pdf;

/**
 * The "phClr" scheme color: it stands for the color that the style reference using it hands in
 * through assign, and is transparent black until then.
 */
class PlaceholderColor extends BaseColor {
    private DrawableFactory value;

    @Override
    protected ArgbColor resolveColor(Navigator navigator) {
        return value == null ? ArgbColor.TransparentBlack : value.createDrawable(navigator, null);
    }

    @Override
    public void assign(DrawableFactory value) {
        this.value = value;
    }

    @Override
    public DrawableFactory copy() {
        PlaceholderColor copy = new PlaceholderColor();
        copy.value = value == null ? null : value.copy();
        copyTo(copy);
        return copy;
    }
}
