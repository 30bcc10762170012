/*
 * Yields a boolean that is true when the left operand, as a double, is at most the right.
 */
package app.rtf;

class LessEqualOperator extends BinaryOperandResolver
{
    @Override
    protected Expression combineValues(Expression left, Expression right) {
        return (new BooleanValue(left.asDouble() <= right.asDouble()));
    }

    @Override
    int kind() {
        return (6);
    }
}
