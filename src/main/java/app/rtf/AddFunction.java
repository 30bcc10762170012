/*
 * Numeric fold whose combine step adds each pair: combine(2, 3) gives 5.
 */
package app.rtf;

class AddFunction extends NumericFoldFunction
{
   AddFunction()
   {
      super();
   }

   @Override
   protected double combine(double a, double b)
   {
      return a + b;
   }
}
