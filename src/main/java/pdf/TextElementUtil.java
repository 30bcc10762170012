/*
 * Static checks on drawables: needsRendering holds when a position transform is set and is not the
 * identity, or when paint has a nonzero line width; hasLayout needs a non-null paint.
 */
package pdf;

public class TextElementUtil {

    public static boolean hasLayout(DrawingElement paint) {
        return paint.getFill() != null || paint.getStroke() != null;
    }

    public static boolean needsRendering(Drawable element) {
        return hasVisibleAnnotation(element) || hasOutlineWidth(element);
    }

    public static boolean hasVisibleAnnotation(Drawable element) {
        return element.getPosition() != null
                && !element.getPosition().isIdentity();
    }

    public static boolean hasOutlineWidth(Drawable element) {
        return element.getPaint() != null
                && element.getPaint().getLineWidth() != 0;
    }
}
