/*
 * Accumulates glyph outline points given as relative moves, scaling and converting each one and
 * keeping a running absolute position, so every stored point carries both its delta and where it
 * lands.
 */
package pdf;

import java.util.ArrayList;

class GlyphPointList {
    private ArrayList points = new ArrayList();
    private int currentX;
    private int currentY;
    private float scale;

    public GlyphPointList(float scale) {
        this.scale = scale;
    }

    /**
     * For an empty list the index is -1, which pointAt turns into null, so addPoint can call this
     * before any point exists.
     */
    private GlyphPoint lastPoint() {
        return pointAt(points.size() - 1);
    }

    public int size() {
        return points.size();
    }

    public GlyphPoint pointAt(int index) {
        return ((index < 0) || (index >= points.size())) ? null
                                                           : ((GlyphPoint) (points.get(
                index)));
    }

    public void addPoint(int x, int y, boolean open, boolean glyph) {
        // Scaling happens before conversion: a move of 100 with scale 0.5 is converted as 50.
        int intX = Angles.toTwentiethPoints(x * scale);
        int intY = Angles.toTwentiethPoints(y * scale);

        currentX += intX;
        currentY += intY;

        GlyphPoint rest = new GlyphPoint(intX, intY, currentX,
                currentY, open, glyph);

        // A contour end directly after a contour end is not stored. The running
        // position still includes its delta.
        if ((lastPoint() != null) && lastPoint().isEndOfContour() &&
                rest.isEndOfContour()) {
            return;
        }

        ListUtils.append(points, rest);
    }
}
