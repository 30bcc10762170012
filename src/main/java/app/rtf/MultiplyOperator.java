package app.rtf;

class MultiplyOperator extends BinaryOperandResolver {

    @Override
    protected Expression combineValues(Expression left, Expression right) {
        // Multiplies the operands as doubles and passes both operands to NumberValue.of along with
        // the product.
        return NumberValue.fromPair(left, right, left.asDouble() * right.asDouble());
    }

    @Override
    int kind() {
        return 3;
    }
}
