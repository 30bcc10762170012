/*
 * Limits a value to the range min..max; with min 0 and max 3, value 5 gives 3.
 */
package pdf;

class ClampFunction implements Interpolator {
   @Override
   public double interpolate(double min, double value, double max) {
      if (value < min) {
         return min;
      } else if (value > max) {
         return max;
      } else {
         return value;
      }
   }
}
