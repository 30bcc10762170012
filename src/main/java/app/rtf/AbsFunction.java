/*
 * Expression function that takes exactly one argument and returns its absolute value, built by
 * NumberValue.fromSingle from that argument.
 */
package app.rtf;

class AbsFunction extends ExpressionNode {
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
        return NumberValue.fromSingle(args.get(0), Math.abs(args.get(0).asDouble()));
    }
}
