/*
 * Folds values to their minimum through Math.min, seeded with Double.MAX_VALUE.
 */
package app.rtf;

class MinFunction extends NumericFoldFunction {
   @Override
   protected double combine(double current, double value) {
      return Math.min(current, value);
   }

   @Override
   protected double initialValue() {
      return Double.MAX_VALUE;
   }
}
