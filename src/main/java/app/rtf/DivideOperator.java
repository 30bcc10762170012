/*
 * Binary operator that divides the double values of its two expressions and reports kind 3.
 */
package app.rtf;

class DivideOperator extends BinaryOperandResolver {
    @Override
    protected Expression combineValues(Expression lhs, Expression rhs) {
        // A zero divisor yields an error token, not the Infinity or NaN that double division would
        // give.
        if (rhs.asDouble() == 0) {
            return new StringToken("!Zero Divide");
        }

        double result = lhs.asDouble() / rhs.asDouble();
        return NumberValue.fromPair(lhs, rhs, result);
    }

    @Override
    int kind() {
        return 3;
    }

}
