package pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes the "/[Content_Types].xml" part of a zip package: Default entries for the "rels" and
 * "xml" extensions, and an Override entry for every other part whose content type is set and
 * differs from the Default of its extension.
 */
public final class ZipOptionsWriter {
    static final String CONTENT_TYPES_NAME = "/[Content_Types].xml";
    static final String CONTENT_TYPES_NAMESPACE = "http://schemas.openxmlformats.org/package/2006/content-types";

    private ZipOptionsWriter() {
    }

    /**
     * indent writes each element on its own line.
     */
    public static void write(ZipPackage pkg, boolean indent) {
        ArrayList overrides = new ArrayList();
        for (Iterator it = pkg.getEntryName().iterator(); it.hasNext();) {
            PackagePart part = (PackagePart) it.next();
            if (CONTENT_TYPES_NAME.equals(part.getPartName()) || !StringUtil.hasText(part.getContentType())) {
                continue;
            }
            if ("rels".equals(part.getExtension())
                    && PackageOptionsWriter.RELATIONSHIPS_CONTENT_TYPE.equals(part.getContentType())) {
                continue;
            }
            if ("xml".equals(part.getExtension()) && "application/xml".equals(part.getContentType())) {
                continue;
            }
            overrides.add(part);
        }

        PackagePart target = pkg.getPart(CONTENT_TYPES_NAME);
        if (target == null) {
            target = new PackagePart(CONTENT_TYPES_NAME, "");
            pkg.getEntryName().add(target);
        } else {
            target.setStream(new ByteBuffer2());
        }

        XmlWriter writer = new XmlWriter(target.getStream(), Encoding.getUtf8(), indent);
        writer.getHeader().setStandalone(true);
        writer.startRootElement("Types");
        writer.writeAttribute("xmlns", CONTENT_TYPES_NAMESPACE);
        writeDefault(writer, "rels", PackageOptionsWriter.RELATIONSHIPS_CONTENT_TYPE);
        writeDefault(writer, "xml", "application/xml");
        for (int i = 0; i < overrides.size(); i++) {
            PackagePart part = (PackagePart) overrides.get(i);
            writer.startElement("Override");
            writer.writeAttribute("PartName", part.getPartName());
            writer.writeAttribute("ContentType", part.getContentType());
            writer.endElement();
        }
        writer.endDocument();
    }

    private static void writeDefault(XmlWriter writer, String extension, String contentType) {
        writer.startElement("Default");
        writer.writeAttribute("Extension", extension);
        writer.writeAttribute("ContentType", contentType);
        writer.endElement();
    }
}
