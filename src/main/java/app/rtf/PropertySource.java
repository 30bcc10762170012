package app.rtf;

/**
 * Exposes a name, a content check and a field's start, separator and end nodes.
 */
interface PropertySource {
    ToggleElement getFieldEnd();

    String getName();

    boolean hasContent();

    FieldBeginChar getFieldStart();

    WrapperNode getFieldSeparator();
}
