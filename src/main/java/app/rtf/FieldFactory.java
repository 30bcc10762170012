package app.rtf;

// This class represents a factory class for different document fields.
class FieldFactory {
    // Creates the nodes of a PAGE field, each with its own copy of the properties.
    static Attribute2[] createFields(DocumentBase document, FormatProperties charProps) {
        // Node order is fixed: begin node, field code PAGE, middle node, placeholder result XXX,
        // closing node. Each node gets its own properties copy, so formatting one does not change
        // the others.
        return new Attribute2[] {
            new FieldBeginChar(document, (FormatProperties) charProps.cloneAttrs(), 33),
            new TextNode(document, "PAGE", (FormatProperties) charProps.cloneAttrs()),
            new WrapperNode(document, (FormatProperties) charProps.cloneAttrs(), 33, null),
            new TextNode(document, "XXX", (FormatProperties) charProps.cloneAttrs()),
            new ToggleElement(document, (FormatProperties) charProps.cloneAttrs(), 33, true)
        };
    }
}
