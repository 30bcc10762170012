package app.rtf;

import pdf.PackagePart;

class RelationshipReader extends RtfReader {
    private PackagePart relationship;

    RelationshipReader(PackagePart relationship2) {
        super(relationship2.getStream());
        this.relationship = relationship2;
    }

    PackagePart getRelationship() {
        return relationship;
    }

    /**
     * Returns the code of the current border name (w:val of a border element).
     */
    @Override
    int defaultValue() {
        return ValueConverter2.parseBorder(getText());
    }
}
