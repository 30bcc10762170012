package app.rtf;

// Expression node that takes no arguments and always yields false.
class FalseValueFunction extends ExpressionNode {

    // Executes the expression represented by this node.
    @Override
    protected Expression buildResult(EntryList2 children) {
        return new BooleanValue(false);
    }

    // Returns the minimum accepted arguments.
    @Override
    protected int minArgs() {
        // Minimum and maximum are both 0, so the node accepts only calls with no arguments.
        return 0;
    }

    // Returns the maximum accepted arguments.
    @Override
    protected int maxArgs() {
        return 0;
    }
}
