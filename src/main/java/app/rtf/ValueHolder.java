/*
 * Wraps one private int read through getValue; the class never assigns it.
 */
package app.rtf;

public class ValueHolder {
    public int getValue() {
        return value;
    }

    private int value;
}
