/*
 * Writes revision markup as aml:annotation elements in UTF-8. Each annotation begins with a shared
 * header of id, author, creation date and w:type. writeSection and writeRowCount close the
 * annotation at once, while writeRowProperty and writeCellProperty leave it open inside
 * aml:content, which writeContent must later close together with the annotation.
 * writeDocumentSettings marks the output header standalone, adds the mso-application attribute and
 * opens w:wordDocument.
 */
package app.rtf;

import pdf.DateTime;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.Angles;
import pdf.ValueFormats;

class RevisionAnnotationWriter extends ElementWriter {
    RevisionAnnotationWriter(ByteStream stream, boolean flag) {
        super(stream, Encoding.getUtf8(), flag, true);
    }

    private void writeAnnotationHeader(int id, String author, DateTime date, String type) {
        this.startElement("aml:annotation");
        this.writeIntElement("aml:id", id);
        this.writeNonEmptyString("aml:author", author);
        this.writeNonEmptyString("aml:createdate", ValueFormats.formatIsoDateTime(date));
        this.writeNonEmptyString("w:type", type);
    }

    @Override
    void writeSection(CellProperties properties, int id) {
        // A hidden property set is labelled Word.Insertion, otherwise Word.Numbering; w:original
        // is written only when the properties have spans.
        String type = properties.isHidden() ? "Word.Insertion" : "Word.Numbering";
        this.writeAnnotationHeader(id, properties.getName(), properties.getDate(), type);
        if (properties.hasSpans()) {
            this.writeAttribute("w:original", FormatUtils.formatCellSpec(properties));
        }

        this.endElement("aml:annotation");
    }

    @Override
    void writeFlag(ShadingSpec shading) {
        // Nothing is written for a null shading or one without shading set; the pattern name,
        // primary color and secondary color fill w:val, w:color and w:fill.
        if (shading != null && shading.hasShading()) {
            this.writeElementIfNotEmpty("w:shd", "w:val", TableStyleMaps.shadingPatternName(shading.getStyleFlags(), false), "w:color", shading.getPrimaryColor(), "w:fill", shading.getSecondaryColor());
        }

    }

    @Override
    void writeRowProperty(TypedValue revision, int id) {
        // Revision id 0 maps to Word.Insertion and any other id to Word.Deletion; getText supplies
        // the author and getKind the date.
        String type = revision.getId() == 0 ? "Word.Insertion" : "Word.Deletion";
        this.writeAnnotationHeader(id, revision.getText(), revision.getKind(), type);
        this.startElement("aml:content");
    }

    @Override
    void writeCellProperty(TrackedRevision revision, String name, int id) {
        // Formatting revisions always use the Word.Formatting type and, like row properties, stay
        // open inside aml:content until writeContent runs.
        this.writeAnnotationHeader(id, revision.getAuthor(), revision.getDateInfo(), "Word.Formatting");
        this.startElement("aml:content");
    }

    @Override
    void writeEmptyElement(String name, LineStyle border) {
        // The border width is given twice: raw in w:sz and as the computed dash length converted
        // to twentieths of a point in wx:bdrwidth.
        this.writeElementIfNotEmpty(name, "w:val", FormatCodes2.borderName(border.getStyle()), "w:sz", border.getRawLineWidth(), "wx:bdrwidth", Angles.toTwentiethPoints(border.computeDashLength()), "w:space", border.getRawDistance(), "w:color", border.getLineCap(), "w:shadow", ElementWriter.booleanOrNull(border.isOutlined()), "w:frame", ElementWriter.booleanOrNull(border.isScaled()));
    }

    @Override
    void writeRowCount(TypedValue revision, int id) {
        String type = revision.getId() == 0 ? "Word.Insertion" : "Word.Deletion";
        // Same header as writeRowProperty, but the annotation is closed at once without a content
        // element.
        this.writeAnnotationHeader(id, revision.getText(), revision.getKind(), type);
        this.endElement("aml:annotation");
    }

    @Override
    void writeContent() {
        this.endElement("aml:content");
        this.endElement("aml:annotation");
    }

    void writeDocumentSettings() {
        this.getHeader().setStandalone(true);
        this.getHeader().setAttribute("mso-application", "progid=\"Word.Document\"");
        this.startElement("w:wordDocument");
    }
}
