package app.rtf;

/**
 * The "<>" operator of formula fields: true when the operands differ as doubles. It binds like "="
 * and is its negation, so NaN differs from everything.
 */
class NotEqualOperator extends BinaryOperandResolver {
    @Override
    protected Expression combineValues(Expression op1, Expression op2) {
        return new BooleanValue(op1.asDouble() != op2.asDouble());
    }

    @Override
    int kind() {
        return 7;
    }
}
