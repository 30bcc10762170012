/*
 * Compares two operand expressions as doubles and yields a boolean that is true when the left
 * value is at least the right one.
 */
package app.rtf;

class GreaterEqualOperator extends BinaryOperandResolver {
    GreaterEqualOperator() {
    }

    @Override // app.rtf.BinaryOperandResolver
    protected Expression combineValues(Expression lhs, Expression rhs) {
        return new BooleanValue(lhs.asDouble() >= rhs.asDouble());
    }

    @Override // app.rtf.BinaryOperandResolver
    int kind() {
        return 6;
    }
}
