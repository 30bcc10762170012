package pdf;

/**
 * The fill style of "no fill": its brush paints nothing, and it has no placeholder colour to set.
 */
public class EmptyStep extends Shading {

    @Override
    public BrushSpec render(RenderContext context) {
        return BrushSpec.empty();
    }

    /**
     * Nothing to set: without a fill there is no placeholder colour.
     */
    @Override
    public void setValue(DrawableFactory value) {
    }

    @Override
    public Shading copy() {
        return new EmptyStep();
    }
}
