/*
 * Implements a position() function: evaluate rejects any argument with an XPathException and
 * otherwise returns the call context's position boxed as a Double.
 */
package pdf;

import java.util.List;

public class PositionFunction implements Function
{
   public static Double position(CallContext context)
   {
      Double result = new Double(context.getPosition());

      return result;
   }

   @Override
   public Object evaluate(CallContext context, List args) throws XPathException
   {
      if(args.size() != 0)
      {
         throw new XPathException("position() does not take any arguments.");
      }

      return position(context);
   }
}
