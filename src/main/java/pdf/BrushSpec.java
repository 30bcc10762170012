package pdf;

/**
 * Base of the brushes that fill an area. The type tells the kind: 0 a solid color, 1 an image
 * (texture), 2 a pattern, 3 a linear gradient, 4 a radial gradient.
 */
public abstract class BrushSpec {

    private final int type;

    protected BrushSpec(int type) {
        this.type = type;
    }

    /**
     * A brush that paints nothing: transparent black.
     */
    public static BrushSpec empty() {
        return new ColorAttribute(ArgbColor.TransparentBlack);
    }

    public int getType() {
        return type;
    }

    public int getKind() {
        return type;
    }

    public int getBrushType() {
        return type;
    }
}
