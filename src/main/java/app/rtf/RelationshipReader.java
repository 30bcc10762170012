package app.rtf;

import pdf.PackagePart;
import pdf.ValueFormats;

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
     * Returns the current value parsed as an int, not a flag.
     */
    @Override
    int defaultValue() {
        return ValueFormats.parseIntLenient(getText());
    }
}
