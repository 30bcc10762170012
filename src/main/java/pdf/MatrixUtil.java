package pdf;

import java.awt.geom.AffineTransform;

/**
 * Converts between the fragment's matrices and java.awt.geom.
 */
final class MatrixUtil {
    private MatrixUtil() {
    }

    /**
     * The six entries keep their order: a, b, c, d and the translation e, f.
     */
    static AffineTransform toAffineTransform(AffineMatrix matrix) {
        return new AffineTransform(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(),
                matrix.getE(), matrix.getF());
    }
}
