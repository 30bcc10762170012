/*
 * Blends two values by a fraction; each implementation supplies the formula.
 */
package pdf;

interface Interpolator {
  double interpolate(double from, double to, double fraction);
}
