package app.rtf;

/**
 * An attribute value that is more than a plain value: NodeAttributes and ElementNode look for it
 * among stored attributes. hasNext tells that the value still waits for more (it is taken as not
 * yet set and is resolved from the defaults instead); next gives the value to store, a copy of
 * this one, so two attribute sets never share it.
 */
interface Sequence {
    boolean hasNext();

    Sequence next();
}
