/*
 * Filter stage that scales a value to one hundredth, so 50 becomes 0.5.
 */
package app.rtf;

class PercentScaleStage extends ElementFilter {
    @Override
    protected Expression transform(Expression input) {
        return NumberValue.fromSingle(input, input.asDouble() * 0.01);
    }

    @Override
    int kind() {
        return 1;
    }
}
