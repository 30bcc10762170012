/*
 * Base for formula values. Evaluating one returns the same object, and the conversion methods
 * throw IllegalStateException or return null or false unless a subclass overrides them.
 */
package app.rtf;

abstract class Expression implements FormulaEvaluator {
    @Override
    public Expression evaluate(final NodeStack stack) {
        return this;
    }

    String asText() {
        throw new IllegalStateException();
    }

    String applyString(final String text) {
        return null;
    }

    /**
     * Callers must pass an array with at least one element, because slot 0 receives 0.0.
     */
    boolean toNumber(double[] outputValue) {
        outputValue[0] = 0.0;
        return false;
    }

    String asKey(final String text) {
        return null;
    }

    boolean isBoolean() {
        return this.kind() == 7;
    }

    double asDouble() {
        throw new IllegalStateException();
    }

    boolean asBoolean() {
        throw new IllegalStateException();
    }

    abstract int kind();
}
