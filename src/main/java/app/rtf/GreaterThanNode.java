/*
 * Combines two operands by comparing their double values, yielding true only when the left is
 * greater.
 */
package app.rtf;

class GreaterThanNode extends BinaryOperandResolver {
    @Override
    protected Expression combineValues(Expression left, Expression right) {
        return new BooleanValue(left.asDouble() > right.asDouble() ? true : false);
    }

    @Override  // app.rtf.BinaryOperandResolver
    int kind() {
        return 6;
    }
}
