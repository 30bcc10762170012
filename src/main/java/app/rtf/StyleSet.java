package app.rtf;

/**
 * One record of a mail merge data source: gives the value of a field by its name.
 */
interface StyleSet {
    /**
     * Puts the value of the named field into values[0] and returns true, or returns false when the
     * record has no such field.
     */
    boolean tryResolve(String fieldName, Object[] values);
}
