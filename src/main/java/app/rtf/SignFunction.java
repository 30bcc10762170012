/*
 * One-argument function giving the sign of its number as -1, 0 or 1 through Math.signum, wrapped
 * by NumberValue.fromSingle.
 */
package app.rtf;

class SignFunction extends ExpressionNode
{
   SignFunction()
   {
      super();
   }
   
   @Override
   protected int minArgs()
   {
      return 1;
   }

   @Override
   protected int maxArgs()
   {
      return 1;
   }

   @Override
   protected Expression buildResult(EntryList2 args)
   {
      return NumberValue.fromSingle(args.get(0), Math.signum(args.get(0)
         .asDouble()));
   }

}
