/*
 * Three-argument conditional: the first argument, read as a boolean, picks the second argument
 * when true and the third otherwise.
 */
package app.rtf;

class IfFunction extends ExpressionNode {

    IfFunction() {}

    @Override
    protected Expression buildResult(EntryList2 args) {
        boolean condition = args.get(0).asBoolean();
        return args.get(condition? 1 : 2);
    }

    @Override
    protected int minArgs() {
        return 3;
    }

    @Override
    protected int maxArgs() {
        return 3;
    }
}
