/*
 * Writes META-INF/manifest.xml for an exported package. The file starts with a root entry holding
 * the package media type, then the four fixed XML parts, then entries for the exporter's pictures
 * and object replacements. The output section is created in the constructor from the exporter, and
 * writeManifest writes the whole document and closes the root element.
 */
package app.rtf;

import java.util.ArrayList;

class ManifestWriter {
    private OdtExporter exporter;
    private OdfDocumentWriter writer;

    ManifestWriter(OdtExporter exporter) {
        this.exporter = exporter;
        writer = exporter.createSection("/META-INF/manifest.xml");
    }

    void writeManifest(String mimetype) {
        writer.writeManifestStart();
        writer.writeElementIfNotEmpty("manifest:file-entry", new Object[]{"manifest:media-type", mimetype, "manifest:full-path", "/"});
        addFileEntry("text/xml", "content.xml");
        addFileEntry("text/xml", "styles.xml");
        addFileEntry("text/xml", "meta.xml");
        addFileEntry("text/xml", "settings.xml");
        // The Pictures/ directory entry, with an empty media type, appears only when there is at
        // least one frame. Each frame pair then supplies its media type as key and its path as
        // value.
        if (exporter.getFrames().size() > 0) {
            addFileEntry("", "Pictures/");
        }
        for (KeyValue2 entry : (ArrayList<KeyValue2>) exporter.getFrames()) {
            addFileEntry(entry.key, entry.value);
        }
        // Object replacements follow the same pattern: a directory entry when the list is
        // non-empty, then one entry per pair.
        if (exporter.getFootnotes().size() > 0) {
            addFileEntry("", "ObjectReplacements/");
        }
        for (KeyValue2 entry : (ArrayList<KeyValue2>) exporter.getFootnotes()) {
            addFileEntry(entry.key, entry.value);
        }
        writer.endElement("manifest:manifest");
    }

    /**
     * Writes one file-entry with both attributes. An empty media type is still written, as the
     * directory entries require.
     */
    void addFileEntry(String mimetype, String path) {
        writer.startElement("manifest:file-entry");
        writer.addAttribute("manifest:media-type", mimetype);
        writer.addAttribute("manifest:full-path", path);
        writer.endElement("manifest:file-entry");
    }
}
