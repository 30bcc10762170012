package pdf;

/**
 * Writes the core properties part of an OPC package (/docProps/core.xml): title, subject,
 * creator, keywords, description, last modifier, revision, print and save dates and category.
 */
public final class CorePropertiesWriter {

    private CorePropertiesWriter() {
    }

    /**
     * Writes the whole part through the writer, which stands at the start of the part. Empty text
     * values and unset dates (DateTime.EMPTY or null) are left out; the created and modified
     * dates are typed as W3CDTF, as the package format asks.
     */
    public static void write(XmlWriter writer, String title, String subject, String creator,
            String keywords, String description, String lastModifiedBy, String revision,
            DateTime lastPrinted, DateTime created, DateTime modified, String category) {
        writer.startRootElement("cp:coreProperties");
        writer.writeAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        writer.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writer.writeAttribute("xmlns:dcterms", "http://purl.org/dc/terms/");
        writer.writeAttribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/");
        writer.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        writeText(writer, "dc:title", title);
        writeText(writer, "dc:subject", subject);
        writeText(writer, "dc:creator", creator);
        writeText(writer, "cp:keywords", keywords);
        writeText(writer, "dc:description", description);
        writeText(writer, "cp:lastModifiedBy", lastModifiedBy);
        writeText(writer, "cp:revision", revision);
        if (isSet(lastPrinted)) {
            writer.writeTextElement("cp:lastPrinted", ValueFormats.formatIsoDateTime(lastPrinted));
        }
        writeDate(writer, "dcterms:created", created);
        writeDate(writer, "dcterms:modified", modified);
        writeText(writer, "cp:category", category);
        writer.endDocument();
    }

    private static boolean isSet(DateTime date) {
        return date != null && !DateTime.areEqual(date, DateTime.EMPTY);
    }

    private static void writeText(XmlWriter writer, String name, String value) {
        if (StringUtil.hasText(value)) {
            writer.writeTextElement(name, value);
        }
    }

    private static void writeDate(XmlWriter writer, String name, DateTime date) {
        if (isSet(date)) {
            writer.startElement(name);
            writer.writeAttribute("xsi:type", "dcterms:W3CDTF");
            writer.writeText(ValueFormats.formatIsoDateTime(date));
            writer.endElement();
        }
    }
}
