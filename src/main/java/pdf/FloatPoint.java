package pdf;

import java.text.MessageFormat;

/**
 * A point with float coordinates.
 *
 */
public final class FloatPoint {

    /**
     * A {@link FloatPoint} with coordinates initialized to (0,0).
     */
    public static final FloatPoint ORIGIN = new FloatPoint();
    private float x;
    private float y;

    /**
     * Creates a {@link FloatPoint} with coordinates initialized to (0,0).
     */
    public FloatPoint() {
        x = 0;
        y = 0;
    }

    /**
     * Creates a new {@link FloatPoint} from the given coordinates.
     *
     * @param x x-coordinate.
     * @param y y-coordinate.
     */
    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns whether two points have the same coordinates.
     *
     * @param a First point to compare.
     * @param b Second point to compare.
     */
    public static boolean sameCoords(FloatPoint a,
            FloatPoint b) {
        if (a == b) {
            return true;
        } else if (a == null || b == null) {
            return false;
        } else {
            // Uses float ==, so 0.0 and -0.0 compare equal, and a NaN coordinate never matches
            // unless both arguments are the same object.
            return a.x == b.x && a.y == b.y;
        }
    }

    /**
     * Returns the X coordinate.
     */
    public float getX() {
        return x;
    }

    /**
     * Returns the Y coordinate.
     */
    public float getY() {
        return y;
    }

    /**
     * Returns whether the supplied object is an equivalent {@link FloatPoint}.
     *
     * @param o Another object.
     *
     * @return {@code true} if the object is an equivalent {@link FloatPoint};
     * otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FloatPoint && sameCoords(this,
                (FloatPoint) o);
    }

    /**
     * Returns a hash code for this {@link FloatPoint}.
     *
     * @return An integer value that specifies a hash value for this
     * {@link FloatPoint}.
     */
    @Override
    public int hashCode() {
        // Truncates each coordinate to a whole number, so (1.2, 3.7) and (1.9, 3.1) share the hash
        // 1 ^ 3 = 2. Points that are equal always get equal hashes.
        return (int) (((long) x) ^ ((long) y));
    }

    @Override
    public String toString() {
        return MessageFormat.format("X={0}, Y={1}",
                Float.valueOf(x), Float.valueOf(y));
    }
}
