/*
 * Builds rotation matrices whose angle comes from the context's getOpacity value, read as degrees
 * and converted to radians. The second factory also passes patternSize to rotate.
 */
package pdf;

class MatrixFactory {
  public static AffineMatrix fromDimensions(RenderContext context2) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.rotate((float)Numbers.toRadians(context2.getOpacity()));

    return matrix;
  }

  public static AffineMatrix fromDimensionsWithPattern(RenderContext context2, FloatPoint patternSize) {
    AffineMatrix matrix = new AffineMatrix();
    matrix.rotate((float)Numbers.toRadians(context2.getOpacity()), patternSize);

    return matrix;
  }
}
