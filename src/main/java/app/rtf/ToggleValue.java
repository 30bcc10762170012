package app.rtf;

/**
 * The state of a toggle attribute (one that a style switches on or off) in a style chain.
 */
enum ToggleValue {
    /**
     * The style leaves the attribute off.
     */
    INACTIVE,
    /**
     * The style switches the attribute on.
     */
    ACTIVE,
    /**
     * The attribute is on because it was copied from a style into a node's own attributes.
     */
    APPLIED
}
