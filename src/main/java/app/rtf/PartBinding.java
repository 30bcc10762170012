package app.rtf;

class PartBinding {
    Document3 document;
    ObjectIndex relationships;

    /**
     * Holds the document together with its relationship index.
     */
    PartBinding(Document3 document, ObjectIndex relationships, CellMarker cellMarker) {
        this.document = document;
        this.relationships = relationships;
    }
}
