package pdf;

/**
 * A drawing theme as shapes see it: its colours by index, its fill styles (the plain list and the
 * background list) and its gradients.
 */
public interface Navigator {

    /**
     * The theme colour at the index.
     */
    DrawableFactory getDrawableFactory(int index);

    /**
     * The fill style at the index of the theme's fill style list.
     */
    Shading getShading(int index);

    /**
     * The fill style at the index of the theme's background fill style list.
     */
    Shading getDefaultShading(int index);

    /**
     * The line style at the index of the theme's line style list.
     */
    LineFormat getLineStyle(int index);
}
