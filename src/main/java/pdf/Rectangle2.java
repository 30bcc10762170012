package pdf;

/**
 * A rectangle with float coordinates: location (x, y) of the top-left corner, width and height.
 */
public final class Rectangle2 {

    public static final Rectangle2 EMPTY = new Rectangle2();
    public static final Rectangle2 ZERO = EMPTY;
    public static final Rectangle2 ORIGIN_RECT = EMPTY;

    private float x;
    private float y;
    private float width;
    private float height;

    public Rectangle2() {
    }

    public Rectangle2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(FloatPoint location, Dimension size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public static Rectangle2 of(float x, float y, float width, float height) {
        return new Rectangle2(x, y, width, height);
    }

    public static Rectangle2 fromEdges(float left, float top, float right, float bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public static boolean sameRect(Rectangle2 a, Rectangle2 b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public FloatPoint getLocation() {
        return new FloatPoint(x, y);
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public float getContentWidth() {
        return width;
    }

    public float getContentHeight() {
        return height;
    }

    public FloatPoint getCenter() {
        return new FloatPoint(x + width / 2F, y + height / 2F);
    }

    /**
     * True when the width or the height is zero or less.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rectangle2 && sameRect(this, (Rectangle2) o);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y) ^ Float.floatToIntBits(width)
                ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "X=" + x + ", Y=" + y + ", Width=" + width + ", Height=" + height;
    }
}
