package pdf;

/**
 * The "phClr" scheme color: it stands for the color of the style reference that uses it, which
 * the caller hands in as the filter.
 */
class PlaceholderColor extends BaseColor {
    @Override
    protected ArgbColor resolveColor(Navigator navigator) {
        // Without a referencing style there is nothing to stand for.
        return ArgbColor.TransparentBlack;
    }

    @Override
    public ArgbColor createDrawable(Navigator navigator, Filter filter) {
        ArgbColor color = resolveColor(navigator);
        if (filter != null) {
            color = filter.transform(color);
        }
        return applyTransforms(color);
    }

    @Override
    public DrawableFactory copy() {
        PlaceholderColor copy = new PlaceholderColor();
        copyTo(copy);
        return copy;
    }
}
