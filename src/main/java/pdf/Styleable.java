package pdf;

/**
 * Something whose colours can take the value that a shape's style supplies.
 */
public interface Styleable {
    /**
     * Gives the colour placeholders inside the value they stand for.
     */
    void applyTo(DrawableFactory value);
}
