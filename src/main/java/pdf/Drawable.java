/*
 * Gives a position matrix and a paint element to draw with.
 */
package pdf;

public interface Drawable {
  AffineMatrix getPosition();

  DrawingElement getPaint();
}
