/*
 * A metric built from at least four formula parts; fewer, for example three, throw
 * IllegalArgumentException. Parts 1 to 3 are kept as operand strings, and part 0 is not read.
 * measure resolves each operand to a number through NumericValueParser against the given lookup,
 * then passes the three numbers, in order, to the interpolator.
 */
package pdf;

class TernaryFormula implements Metric
{
   public TernaryFormula(String[] formulaParts, Interpolator formula)
   {
      if(formulaParts.length < 4)
      {
         throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
      }

      this.operand1 = formulaParts[1];
      this.operand2 = formulaParts[2];
      this.operand3 = formulaParts[3];

      this.function = formula;
   }

   @Override
   public double measure(ValueLookup root)
   {
      double d0 = NumericValueParser.parseNumber(this.getOperand1(), root);
      double d1 = NumericValueParser.parseNumber(this.getOperand2(), root);
      double d2 = NumericValueParser.parseNumber(this.getOperand3(), root);

      return this.function.interpolate(d0, d1, d2);
   }

   public String getOperand1()
   {
      return this.operand1;
   }

   public String getOperand2()
   {
      return this.operand2;
   }

   public String getOperand3()
   {
      return this.operand3;
   }

   private String operand1;
   private String operand2;
   private String operand3;
   private Interpolator function;

}
