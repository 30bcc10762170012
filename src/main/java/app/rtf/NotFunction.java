/*
 * Expression function taking exactly one argument and returning the negation of its boolean value.
 */
package app.rtf;

class NotFunction extends ExpressionNode {
    @Override
    protected int maxArgs() {
        return 1;
    }

    @Override
    protected int minArgs() {
        return 1;
    }

    @Override
    protected Expression buildResult(EntryList2 args) {
        return new BooleanValue(!args.get(0).asBoolean());
    }
}
