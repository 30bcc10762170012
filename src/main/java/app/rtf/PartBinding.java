/*
 * Pairs a document with its relationship index. The cellMarker argument is not kept.
 */
package app.rtf;

class PartBinding {
    DocumentBase document;
    ObjectIndex relationships;

    PartBinding(DocumentBase document, ObjectIndex relationships, CellMarker cellMarker) {
        this.document = document;
        this.relationships = relationships;
    }
}
