package app.rtf;

class ProductOperation extends BinaryOperandResolver {

    @Override
    protected FieldValue apply(FieldValue left, FieldValue right) {
        // Multiplies the operands as doubles and passes both operands to NumberValue.of along with
        // the product.
        return NumberValue.of(left, right, left.asDouble() * right.asDouble());
    }

    @Override
    int getPrecedence() {
        return 3;
    }
}
