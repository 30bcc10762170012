/*
 * Pairs a color drawn from a lazily created style sheet with a float weight, and can copy both
 * parts into a fresh context.
 */
package pdf;

class StyleContext {

    private DrawableFactory styleSheet;

    private FixedPoint tableStyles = new FixedPoint();

    /**
     * Here the weight comes from the caller, whereas buildFrame takes it from tableStyles.
     */
    public WeightedItem buildStyledFrame(float selection, Navigator navigator, Filter appContext) {
        ArgbColor drawable = getStyleSheet().createDrawable(navigator, appContext);
        return new WeightedItem(drawable, selection);
    }

    public WeightedItem buildFrame(Navigator navigator, Filter appContext) {
        ArgbColor drawable = getStyleSheet().createDrawable(navigator, appContext);
        // The fixed-point tableStyles value is narrowed to float to serve as the item's weight.
        return new WeightedItem(drawable, (float) getTableStyles().toDouble());
    }

    public StyleContext copy() {
        StyleContext copy = new StyleContext();
        // Goes through the getters, so a style sheet that was never set is created before it is
        // copied.
        copy.setStyleSheet(getStyleSheet().copy());
        copy.setTableStyles(getTableStyles().copy());
        return copy;
    }

    public void setTableStyles(FixedPoint tableStyles) {
        this.tableStyles = tableStyles;
    }

    public void setStyleSheet(DrawableFactory styleSheet) {
        this.styleSheet = styleSheet;
    }

    public DrawableFactory getStyleSheet() {
        // Created as an empty ColorFill (transparent black) on first access, so callers and copy()
        // never see null.
        if (styleSheet == null) styleSheet = new ColorFill();
        return styleSheet;
    }

    public FixedPoint getTableStyles() {
        return tableStyles;
    }
}
