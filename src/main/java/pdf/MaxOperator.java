/*
 * Returns the larger operand, and returns right whenever left is not greater.
 */
package pdf;

class MaxOperator implements DoubleOperator
{
   @Override
   public double apply(double left, double right)
   {
      return !(left > right) ? right : left;
   }
}
