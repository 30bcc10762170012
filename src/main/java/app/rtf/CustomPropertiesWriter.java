package app.rtf;

import pdf.ValueFormats;

/**
 * Writes the document's custom properties as the package's custom-properties part
 * (/docProps/custom.xml), the counterpart of CustomPropertiesReader.
 */
class CustomPropertiesWriter {
    /**
     * The format id that every custom property carries.
     */
    private static final String CUSTOM_FORMAT_ID = "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}";

    /**
     * The part is written only when at least one property can be written; names starting with
     * _PID_ and values of other types than boolean, date, double, integer and string are left out,
     * as in the other property writers. Property ids are numbered from 2 in writing order.
     */
    static void writeCustomProperties(DocumentSaver saver) {
        DocxAttributes props = saver.getDocumentModel().getDocumentSettings();
        if (props == null || !DocumentPropertiesXmlWriter.hasWritable(props))
            return;
        DocxElementWriter writer = saver.createPart("/docProps/custom.xml",
                "application/vnd.openxmlformats-officedocument.custom-properties+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");
        writer.startRootElement("Properties");
        // <Properties>
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
        writer.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        int pid = 2;
        for (PropertyItem item : props) {
            if (!DocumentPropertiesXmlWriter.isWritable(item))
                continue;
            writer.startElement("property");
            // <property>
            writer.writeAttribute("fmtid", CUSTOM_FORMAT_ID);
            writer.writeAttribute("pid", Integer.toString(pid++));
            writer.writeAttribute("name", item.getName());
            // Only string properties carry a link target, as the reader keeps it.
            if (item.getType() == 4)
                writer.writeNonEmptyString("linkTarget", item.getLinkTarget());
            writeValue(writer, item);
            writer.endElement();
            // </property>
        }
        writer.endDocument();
        // </Properties>
    }

    private static void writeValue(DocxElementWriter writer, PropertyItem item) {
        switch (item.getType()) {
            case 0:
                writer.writeTextElement("vt:bool", item.getBooleanValue() ? "true" : "false");
                break;
            case 1:
                writer.writeTextElement("vt:filetime", ValueFormats.formatIsoDateTime(item.getDateValue()));
                break;
            case 2:
                writer.writeTextElement("vt:r8", ValueFormats.formatDouble(item.getDoubleValue()));
                break;
            case 3:
                writer.writeTextElement("vt:i4", item.toString());
                break;
            default:
                writer.writeTextElement("vt:lpwstr", item.toString());
                break;
        }
    }
}
