/*
 * Takes exactly one argument and returns a number holding its double value cut toward zero by the
 * int cast, so -2.7 gives -2.
 */
package app.rtf;

class IntFunction extends ExpressionNode {
    @Override
    protected int minArgs() {
        return 1;
    }

    @Override
    protected int maxArgs() {
        return 1;
    }

    @Override
    protected Expression buildResult(EntryList2 arguments) {
        return NumberValue.fromSingle(arguments.get(0), (int)arguments.get(0).asDouble());
    }
}
