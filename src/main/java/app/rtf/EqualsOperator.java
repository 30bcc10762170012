/*
 * Compares both operands as doubles and yields a boolean, so NaN operands never compare equal.
 */
package app.rtf;

class EqualsOperator extends BinaryOperandResolver {
    @Override
    protected Expression combineValues(Expression op1, Expression op2) {
        return new BooleanValue(op1.asDouble() == op2.asDouble());
    }

    @Override
    int kind() {
        return 7;
    }
}
