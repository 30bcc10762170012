package pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes the relationship parts of a package before it is copied out: "/_rels/.rels" for the
 * package-level relationships and "dir/_rels/name.rels" for each part that has relationships.
 * Targets of internal relationships are written relative to their source part; external targets
 * are written as they stand with TargetMode="External".
 */
public final class PackageOptionsWriter {
    static final String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/package/2006/relationships";
    static final String RELATIONSHIPS_CONTENT_TYPE = "application/vnd.openxmlformats-package.relationships+xml";

    private PackageOptionsWriter() {
    }

    /**
     * indent writes each element on its own line.
     */
    public static void write(OpcPackage pkg, boolean indent) {
        // The parts are collected first, because writing adds the relationship parts to the list.
        ArrayList sources = new ArrayList();
        for (Iterator it = pkg.getEntryName().iterator(); it.hasNext();) {
            PackagePart part = (PackagePart) it.next();
            if (!"rels".equals(part.getExtension()) && part.getRelationships().size() > 0) {
                sources.add(part);
            }
        }

        if (pkg.readEntry().size() > 0) {
            writeRelationships(pkg, "/_rels/.rels", "/", pkg.readEntry(), indent);
        }
        for (int i = 0; i < sources.size(); i++) {
            PackagePart part = (PackagePart) sources.get(i);
            writeRelationships(pkg, relationshipsPartName(part.getUri()), part.getUri(), part.getRelationships(), indent);
        }
    }

    /**
     * "/word/document.xml" gives "/word/_rels/document.xml.rels".
     */
    static String relationshipsPartName(String partName) {
        int slash = partName.lastIndexOf('/');
        return partName.substring(0, slash + 1) + "_rels/" + partName.substring(slash + 1) + ".rels";
    }

    private static void writeRelationships(OpcPackage pkg, String name, String sourceUri, RelationshipMap relationships, boolean indent) {
        PackagePart part = pkg.getPart(name);
        if (part == null) {
            part = new PackagePart(name, RELATIONSHIPS_CONTENT_TYPE);
            pkg.getEntryName().add(part);
        } else {
            part.setContentType(RELATIONSHIPS_CONTENT_TYPE);
            part.setStream(new ByteBuffer2());
        }

        XmlWriter writer = new XmlWriter(part.getStream(), Encoding.getUtf8(), indent);
        writer.getHeader().setStandalone(true);
        writer.startRootElement("Relationships");
        writer.writeAttribute("xmlns", RELATIONSHIPS_NAMESPACE);
        for (Iterator it = relationships.iterator(); it.hasNext();) {
            Relationship relationship = (Relationship) it.next();
            writer.startElement("Relationship");
            writer.writeAttribute("Id", relationship.getId());
            writer.writeAttribute("Type", relationship.getType());
            writer.writeAttribute("Target", relationship.isExternal()
                    ? relationship.getTarget()
                    : OpcPackage.makeRelativeUri(sourceUri, relationship.getTarget()));
            if (relationship.isExternal()) {
                writer.writeAttribute("TargetMode", "External");
            }
            writer.endElement();
        }
        writer.endDocument();
    }
}
