/*
 * An expression that holds a fixed string, returned by asText, and reports kind 7.
 */
package app.rtf;

class StringToken extends Expression {
    private String value;

    StringToken(String value) {
        this.value = value;
    }

    @Override
    String asText() {
        return this.value;
    }

    @Override
    int kind() {
        return 7;
    }


}
