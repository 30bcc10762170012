package app.rtf;

class GreaterThanNode extends BinaryOperandResolver {
    @Override
    protected FieldValue compare(FieldValue left, FieldValue right) {
        return new BooleanValue(left.asDouble() > right.asDouble() ? true : false);
    }

    @Override  // app.rtf.BinaryOperandResolver
    int precedence() {
        return 6;
    }
}
