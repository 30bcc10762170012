/*
 * Writes a smart tag as a w:smartTag element carrying its uri and element name, with an optional
 * w:smartTagPr block holding one w:attr per property.
 */
package app.rtf;

import pdf.XmlWriter;

class SmartTagWriter {
    private static void writeAttributes(AttributeList attributes, XmlWriter writer) {
        // With no properties, no w:smartTagPr element is written at all.
        if (attributes.size() == 0) {
            return;
        }

        writer.startElement("w:smartTagPr");

        for (SmartTagProperty attribute : attributes) {
            writer.startElement("w:attr");
            writer.writeAttribute("w:uri", attribute.getUri());
            writer.writeAttribute("w:name", attribute.getName());
            writer.writeAttribute("w:val", attribute.getValue());
            writer.endElement();
        }

        writer.endElement();
    }

    /**
     * Leaves w:smartTag open so that tagged content can be written inside it; each call must be
     * matched by writeSmartTagEnd.
     */
    static void writeSmartTag(DocElement element, XmlWriter writer) {
        writer.startElement("w:smartTag");
        writer.writeAttribute("w:uri", element.getUri());
        writer.writeAttribute("w:element", element.buildText());
        writeAttributes(element.getProperties(), writer);
    }

    static void writeSmartTagEnd(DocElement element, XmlWriter writer) {
        writer.endElement();
    }
}
