package app.rtf;

/**
 * Read-only view: only getters and a content check are declared.
 */
interface PropertySource {
    ToggleElement getProperties();

    String getName();

    boolean hasContent();

    FieldBeginChar getParent();

    WrapperNode getChildren();
}
