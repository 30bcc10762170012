/*
 * Mutable pair of doubles with copy, uniform offset and component-wise maximum.
 */
package app.rtf;

class PointPair {

    private double x;

    private double y;

    PointPair copy() {
        PointPair point = new PointPair();
        point.setX(this.x);
        point.setY(this.y);
        return point;
    }

    void offset(double delta) {
        this.x += delta;
        this.y += delta;
    }

    /**
     * Each coordinate keeps the larger value on its own: (1, 5) max (3, 2) gives (3, 5).
     */
    void max(PointPair point) {
        this.x = Math.max(this.x, point.getX());
        this.y = Math.max(this.y, point.getY());
    }

    double getX() {
        return this.x;
    }

    void setX(double v) {
        this.x = v;
    }

    double getY() {
        return this.y;
    }

    void setY(double v) {
        this.y = v;
    }
}
