/*
 * Computes a rectangle's center in float as x plus half the width and y plus half the height.
 */
package pdf;

class RectangleCenters {
    public static FloatPoint centerOf(Rectangle2 bounds) {
        return new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
    }
}
