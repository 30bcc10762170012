/*
 * Writes a DAISY NCX navigation document. writeNcx emits the head metadata, the title and author
 * labels, and then a navMap built from the navigation entries. uidValue is set before
 * writeNavPoints runs, because entries without a link target point at that file. Each navPoint is
 * left open after writing so that deeper entries nest inside it, and a depth counter decides how
 * many points to close.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.StringUtil;

class NcxWriter extends PackagePage {
    private String uidValue;
    private ArrayList navEntries;

    NcxWriter(String fileName, ListBuilder builder, ArrayList navEntries) {
        super(PackagePage.ncxFileName(fileName, false), fileName, builder);
        this.navEntries = navEntries;
    }

    /**
     * The navPoint element stays open so that deeper entries nest inside it; closeNavPoint ends it
     * later, and only the content element is closed here.
     */
    private void writeNavPoint(String id, int playOrder, String label, String src) {
        startElement("navPoint");
        writeAttribute("id", id);
        writeIntElement("playOrder", playOrder);
        writeLabelElement("navLabel", label);
        startElement("content");
        writeAttribute("src", src);
        endElement();
    }

    private void writeLabelElement(String name, String text) {
        // An element whose text is null or empty is omitted entirely, wrapper included.
        if (StringUtil.hasText(text)) {
            startElement(name);
            startElement("text");
            writeText(text);
            endElement();
            endElement();
        }
    }

    // Opens a navPoint per entry; deeper levels nest, skipped levels get placeholder points.
    private void writeNavPoints() {
        Iterator iterator = this.navEntries.iterator();
        int depth = 0;
        int unnamedCount = 0;
        int playOrder = 1;

        while (iterator.hasNext()) {
            PropertyEntry entry = (PropertyEntry) iterator.next();
            String target = entry.linkTarget;
            if (target == null) {
                target = this.uidValue;
            }

            String baseName = PathUtil.getBaseName(target);
            String name = entry.name;
            if (name != null) {
                // A named entry links to an anchor, so "ch1.html" with the name "intro" becomes
                // "ch1.html#intro".
                target = MessageFormatter.format("{0}#{1}", new Object[]{target, name});
            }

            Object[] args = new Object[2];
            args[0] = entry.type;
            String label = entry.name;
            if (label == null) {
                label = baseName;
            }

            args[1] = label;
            // Example: an entry of type 2 named "intro" gets the id "level2-intro"; an unnamed
            // entry uses the base name of its target instead.
            String text = MessageFormatter.format("level{0}-{1}", args);
            String value = entry.value;
            if (value != null) {
                // The displayed label is the entry's value when present, and otherwise the
                // target's base name.
                baseName = value;
            }

            // Example: at depth 1, an entry of type 4 first writes placeholder points labelled ***
            // for levels 2 and 3, each left open, so the entry nests at level 4. The placeholders
            // share the current playOrder.
            for (int level = depth + 1; level < entry.type; ++level) {
                Object[] unnamedArgs = new Object[2];
                unnamedArgs[0] = level;
                ++unnamedCount;
                unnamedArgs[1] = unnamedCount;
                writeNavPoint(MessageFormatter.format("level{0}-unnamed{1}", unnamedArgs), playOrder, "***", target);
            }

            // Closes open points down to the parent level: an entry of type 2 at depth 3 closes
            // two points, which makes it a sibling of the earlier level 2 point.
            while (depth >= entry.type) {
                closeNavPoint();
                --depth;
            }

            writeNavPoint(text, playOrder, baseName, target);
            depth = entry.type;
            ++playOrder;
        }

        // After the last entry, the points still open are closed, one for each remaining depth
        // level.
        while (true) {
            int level = depth - 1;
            if (depth <= 0) {
                return;
            }

            closeNavPoint();
            depth = level;
        }
    }

    private void closeNavPoint() {
        endElement();
    }

    void writeNcx() {
        startDocument();
        writeDocType("ncx", "-//NISO//DTD ncx 2005-1//EN", "http://www.daisy.org/z3986/2005/ncx-2005-1.dtd", null);
        startElement("ncx");
        writeAttribute("xmlns", "http://www.daisy.org/z3986/2005/ncx/");
        writeAttribute("version", "2005-1");
        writeAttribute("xml:lang", getLanguage());
        startElement("head");
        writeMeta("dtb:uid", "uid");
        writeMeta("dtb:depth", "1");
        // The generator meta element is written only when the layout's export option asks for it.
        if (getLayout().getExportGeneratorName()) {
            writeMeta("dtb:generator", "Aspose.Words for Java 10.4.0.0");
        }

        writeMeta("dtb:totalPageCount", "0");
        writeMeta("dtb:maxPageNumber", "0");
        endElement();
        writeLabelElement("docTitle", PackagePage.prefixBeforeColon(getMetaInfo().getBuiltInProperties().getTitle()));
        writeLabelElement("docAuthor", getMetaInfo().getBuiltInProperties().getAuthor());
        this.uidValue = PackagePage.htmlFileName(getFileName(), true);
        startElement("navMap");
        writeNavPoints();
        endElement();
        endDocument();
    }
}
