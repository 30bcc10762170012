/*
 * Immutable holder pairing an int value with a boolean flag.
 */
package app.rtf;

class IntFlagPair {
    private int value;
    private boolean flag;

    IntFlagPair(int v, boolean f) {
        value = v;
        flag = f;
    }

    int getValue() {
        return value;
    }

    boolean getFlag() {
        return flag;
    }
}
