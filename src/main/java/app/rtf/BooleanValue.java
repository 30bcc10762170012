/*
 * Wraps a boolean as an expression value of kind 4, giving true as text "1" and number 1.0, and
 * false as "0" and 0.0.
 */
package app.rtf;

class BooleanValue extends Expression {
    private boolean value;

    BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    int kind() {
        return 4;
    }

    @Override
    String asText() {
        return value ? "1" : "0";
    }

    @Override
    double asDouble() {
        return value ? 1.0 : 0.0;
    }

    @Override
    boolean asBoolean() {
        return value;
    }
}
