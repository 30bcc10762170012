package pdf;

/**
 * A width and height in float units.
 */
public final class Dimension {

    public static final Dimension EMPTY = new Dimension();
    public static final Dimension ZERO = EMPTY;
    public static final Dimension DEFAULT = EMPTY;

    private float width;
    private float height;

    public Dimension() {
    }

    public Dimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static boolean sameSize(Dimension a, Dimension b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.width == b.width && a.height == b.height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /**
     * True when both sides are zero.
     */
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dimension && sameSize(this, (Dimension) o);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "Width=" + width + ", Height=" + height;
    }
}
