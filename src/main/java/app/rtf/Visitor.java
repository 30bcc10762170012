/*
 * Single-method callback for ValueToken values; as a functional interface it can be supplied as a
 * lambda.
 */
package app.rtf;

public interface Visitor {
    void accept(ValueToken token);
}
