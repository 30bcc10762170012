/*
 * Wraps a fixed int as an Expression of kind 1: its text is the decimal form, formatting goes
 * through the double pattern formatter, number conversion always succeeds, and its boolean is true
 * when non-zero.
 */
package app.rtf;

import pdf.ValueFormats;

class IntValue extends Expression {
    private int value;

    IntValue(int value) {
        this.value = value;
    }

    @Override
    String asText() {
        return Integer.toString(this.value);
    }

    @Override
    String applyString(String fmt) {
        return ValueFormats.formatDoubleWithPattern(this.value, fmt, false);
    }

    @Override
    boolean toNumber(double[] out) {
        out[0] = this.value;
        return true;
    }

    @Override
    int kind() {
        return 1;
    }

    @Override
    double asDouble() {
        return this.value;
    }

    @Override
    boolean asBoolean() {
        return this.value != 0;
    }
}
