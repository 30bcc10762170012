package app.rtf;

/**
 * A compound attribute value (such as ShadingSpec) that may stand in for the value it inherits
 * from its source: isInheritedAttribute tells so, isSameAs compares the resolved values, and
 * cloneAttribute gives an own copy (an inherited one has nothing of its own to copy).
 */
interface AttributeComparable {
    boolean isInheritedAttribute();

    boolean isSameAs(AttributeComparable other);

    Object cloneAttribute();
}
