/*
 * Exactly two arguments; true when either's asBoolean is, skipping the second call when the first
 * is true.
 */
package app.rtf;

class LogicalOrFunction extends ExpressionNode {
   @Override
   protected Expression buildResult(EntryList2 args) {
      return new BooleanValue(args.get(0).asBoolean() || args.get(1).asBoolean());
   }

   @Override
   protected int minArgs() {
      return 2;
   }

   @Override
   protected int maxArgs() {
      return 2;
   }
}
