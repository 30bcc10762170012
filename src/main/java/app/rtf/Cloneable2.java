package app.rtf;

/**
 * A property value that makes its own copies. hasNext tells whether the value holds further
 * values that the copy must not share; next returns the copy. It is a Sequence, the kind of
 * attribute value that NodeAttributes copies through next, so its implementers are copied the
 * same way.
 */
interface Cloneable2 extends Sequence {
    boolean hasNext();

    Cloneable2 next();
}
