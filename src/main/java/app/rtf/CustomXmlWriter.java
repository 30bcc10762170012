/*
 * Writes a custom XML node as w:customXml with its uri and element name, then an optional
 * w:customXmlPr block holding the placeholder and one w:attr per binding entry. writeCustomXml
 * leaves the w:customXml element open, so the caller must close it after writing any children.
 */
package app.rtf;

import pdf.StringUtil;

class CustomXmlWriter {
    static void writeEmptyCustomXml(DocxElementWriter writer) {
        writer.endElement("w:customXml");
    }

    private static void writeCustomXmlProperties(CustomXmlNode customXml, DocxElementWriter writer) {
        // Nothing is written when there are no bindings and the placeholder has no text, so an
        // empty w:customXmlPr never appears.
        if (customXml.getBinding().size() == 0 && !StringUtil.hasText(customXml.getPlaceholder())) {
            return;
        }
        writer.startElement("w:customXmlPr");
        writer.writeStringElement("w:placeholder", customXml.getPlaceholder());
        for (SmartTagProperty smartTagProp : customXml.getBinding()) {
            writer.startElement("w:attr");
            writer.writeNonEmptyString("w:uri", smartTagProp.getUri());
            writer.writeNonEmptyString("w:name", smartTagProp.getName());
            writer.writeNonEmptyString("w:val", smartTagProp.getValue());
            writer.endElement();
        }
        writer.endElement();
    }

    static void writeCustomXml(CustomXmlNode customXml, DocxElementWriter writer) {
        writer.startElement("w:customXml");
        writer.writeNonEmptyString("w:uri", customXml.getUri());
        writer.writeNonEmptyString("w:element", customXml.buildText());
        writeCustomXmlProperties(customXml, writer);
    }
}
