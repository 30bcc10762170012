package pdf;

/**
 * A 3x2 affine matrix [a b; c d; e f] that maps a point (x, y) to (a*x + c*y + e, b*x + d*y + f).
 * The operations that take an order combine the new transform before this one (order 0, the
 * default: it applies first) or after it (order 1). Rotations take radians.
 */
public final class AffineMatrix {

    private float a = 1;
    private float b;
    private float c;
    private float d = 1;
    private float e;
    private float f;

    /**
     * The identity matrix.
     */
    public AffineMatrix() {
    }

    public AffineMatrix(float a, float b, float c, float d, float e, float f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public AffineMatrix copy() {
        return new AffineMatrix(a, b, c, d, e, f);
    }

    public float getA() {
        return a;
    }

    public float getB() {
        return b;
    }

    public float getC() {
        return c;
    }

    public float getD() {
        return d;
    }

    public float getE() {
        return e;
    }

    public float getF() {
        return f;
    }

    public float getScaleX() {
        return a;
    }

    public float getScaleY() {
        return d;
    }

    public float getShearX() {
        return c;
    }

    public float getShearY() {
        return b;
    }

    public float getTranslateX() {
        return e;
    }

    public float getTranslateY() {
        return f;
    }

    public float getM11() {
        return a;
    }

    public float getM12() {
        return b;
    }

    public float getM21() {
        return c;
    }

    public float getM22() {
        return d;
    }

    public float getOffsetX() {
        return e;
    }

    public float getOffsetY() {
        return f;
    }

    /**
     * The six entries a, b, c, d, e, f.
     */
    public float[] getValues() {
        return new float[] { a, b, c, d, e, f };
    }

    public void setTranslation(float x, float y) {
        e = x;
        f = y;
    }

    public boolean isIdentity() {
        return a == 1 && b == 0 && c == 0 && d == 1 && e == 0 && f == 0;
    }

    /**
     * Combines other with this matrix: before it for order 0, after it for order 1.
     */
    public void multiply(AffineMatrix other, int order) {
        AffineMatrix first = order == 1 ? this : other;
        AffineMatrix second = order == 1 ? other : this;
        float na = first.a * second.a + first.b * second.c;
        float nb = first.a * second.b + first.b * second.d;
        float nc = first.c * second.a + first.d * second.c;
        float nd = first.c * second.b + first.d * second.d;
        float ne = first.e * second.a + first.f * second.c + second.e;
        float nf = first.e * second.b + first.f * second.d + second.f;
        a = na;
        b = nb;
        c = nc;
        d = nd;
        e = ne;
        f = nf;
    }

    public void multiply(AffineMatrix other) {
        multiply(other, 0);
    }

    public void translate(float dx, float dy, int order) {
        multiply(new AffineMatrix(1, 0, 0, 1, dx, dy), order);
    }

    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    public void scale(float sx, float sy, int order) {
        multiply(new AffineMatrix(sx, 0, 0, sy, 0, 0), order);
    }

    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    public void rotate(float angle, int order) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        multiply(new AffineMatrix(cos, sin, -sin, cos, 0, 0), order);
    }

    public void rotate(float angle) {
        rotate(angle, 0);
    }

    /**
     * Rotates about the given point instead of the origin.
     */
    public void rotate(float angle, FloatPoint center, int order) {
        AffineMatrix m = new AffineMatrix(1, 0, 0, 1, -center.getX(), -center.getY());
        m.rotate(angle, 1);
        m.translate(center.getX(), center.getY(), 1);
        multiply(m, order);
    }

    public void rotate(float angle, FloatPoint center) {
        rotate(angle, center, 0);
    }

    public void rotateAt(float angle, FloatPoint center) {
        rotate(angle, center, 0);
    }

    public FloatPoint transformPoint(FloatPoint p) {
        return new FloatPoint(a * p.getX() + c * p.getY() + e, b * p.getX() + d * p.getY() + f);
    }

    /**
     * Replaces each point of the array with its image.
     */
    public void transformPoints(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = transformPoint(points[i]);
        }
    }

    /**
     * The smallest rectangle that holds the images of the rectangle's four corners.
     */
    public Rectangle2 apply(Rectangle2 rect) {
        FloatPoint[] p = { new FloatPoint(rect.getLeft(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getBottom()), new FloatPoint(rect.getLeft(), rect.getBottom()) };
        transformPoints(p);
        float minX = p[0].getX(), minY = p[0].getY(), maxX = minX, maxY = minY;
        for (FloatPoint q : p) {
            minX = Math.min(minX, q.getX());
            minY = Math.min(minY, q.getY());
            maxX = Math.max(maxX, q.getX());
            maxY = Math.max(maxY, q.getY());
        }
        return Rectangle2.fromEdges(minX, minY, maxX, maxY);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AffineMatrix)) {
            return false;
        }
        AffineMatrix m = (AffineMatrix) o;
        return a == m.a && b == m.b && c == m.c && d == m.d && e == m.e && f == m.f;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(a) ^ Float.floatToIntBits(b) ^ Float.floatToIntBits(c) ^ Float.floatToIntBits(d)
                ^ Float.floatToIntBits(e) ^ Float.floatToIntBits(f);
    }
}
