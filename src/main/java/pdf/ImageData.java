package pdf;

/**
 * A hatch brush: one of the built-in 8x8 hatch patterns (by index) drawn in the foreground colour
 * over the background colour.
 */
public class ImageData extends BrushSpec {

    private final int index;
    private final ArgbColor foreground;
    private final ArgbColor background;

    public ImageData(int index, ArgbColor foreground, ArgbColor background) {
        super(1);
        this.index = index;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * The hatch pattern's index.
     */
    public int getIndex() {
        return index;
    }

    public ArgbColor getForeground() {
        return foreground;
    }

    public ArgbColor getBackground() {
        return background;
    }
}
