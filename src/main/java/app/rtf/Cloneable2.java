package app.rtf;

/**
 * A property value that makes its own copies. hasNext tells whether the value holds further
 * values that the copy must not share; next returns the copy.
 */
interface Cloneable2 {
    boolean hasNext();

    Cloneable2 next();
}
