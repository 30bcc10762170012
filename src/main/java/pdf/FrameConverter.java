package pdf;

/**
 * Maps a frame given in drawing units (for example EMUs, 12700 to the point) through the
 * transform of the content drawn in it, giving the frame in points on the page.
 */
public class FrameConverter {

    private AffineMatrix matrix = new AffineMatrix();

    /**
     * Takes the content's transform (identity when it has none) and adds the scale from drawing
     * units to points, after it for order 1 (the AffineMatrix order) and before it for order 0.
     */
    public void load(ContentNode content, int unitsPerPoint, int order) {
        AffineMatrix transform = content.getTransform();
        matrix = transform != null ? transform.copy() : new AffineMatrix();
        matrix.scale(1.0f / unitsPerPoint, 1.0f / unitsPerPoint, order);
    }

    /** The bounding box of the frame's four corners after the loaded transform. */
    public Rectangle2 convert(Rectangle2 frame) {
        FloatPoint[] corners = {
            new FloatPoint(frame.getX(), frame.getY()),
            new FloatPoint(frame.getRight(), frame.getY()),
            new FloatPoint(frame.getRight(), frame.getBottom()),
            new FloatPoint(frame.getX(), frame.getBottom())
        };
        matrix.transformPoints(corners);
        float left = corners[0].getX();
        float top = corners[0].getY();
        float right = left;
        float bottom = top;
        for (int i = 1; i < corners.length; i++) {
            left = Math.min(left, corners[i].getX());
            top = Math.min(top, corners[i].getY());
            right = Math.max(right, corners[i].getX());
            bottom = Math.max(bottom, corners[i].getY());
        }
        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
