/*
 * Reads a table-of-content element by walking its child elements with the parser cursor. An
 * index-body child applies the index-body named style to the root node. A table-of-content-source
 * child is passed over with its attributes and children, and every other child is skipped.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads a table-of-content element, applying the index-body
 * style and skipping the other content.
 */
class TocFieldParser {
    /**
     * Names matched against the cursor's local name; only indices 6 and 7 lead to any action.
     */
    private static final StringIndexMap attributeNames =
            new StringIndexMap(new String[]{
                    "name",
                    "style-name",
                    "protected",
                    "protection-key",
                    "display",
                    "condition",
                    "table-of-content-source",
                    "index-body",
                    "outline-level",
                    "use-outline-level",
                    "use-index-marks",
                    "use-index-source-styles",
                    "index-scope",
                    "relative-tab-stop-position"});

    /**
     * Steps through the current element's attributes without acting on any of them.
     */
    private static void skipToEnd(ImportContext pc) {
        XmlCursor kc = pc.getParser();
        while (kc.hasMoreAttributes()) {
            switch (attributeNames.indexOf(kc.getLocalName())) {
            }
        }
    }

    private static void parseTocAttributes(
            ImportContext pc, ParentNode rootNode) {
        XmlCursor kc = pc.getParser();

        // The starting element's name is read before the loop moves the cursor, so findElement can
        // stop at that element's end.
        String endTagName = pc.getParser().getLocalName();

        while (kc.findElement(endTagName)) {
            switch (attributeNames.indexOf(kc.getLocalName())) {
                case 6: //table-of-content-source
                    parseTocSource(pc, rootNode);
                    break;
                case 7: //index-body;
                    StyleResolver2.applyNamedStyle(pc,
                            "index-body", rootNode);
                    break;
                default:
                    kc.skipElement();
                    break;
            }
        }
    }

    static void parseTocElement(ImportContext pc,
                                ParentNode rootNode, StyleInfo sm) {
        parseTocAttributes(pc, rootNode);
    }

    private static void parseTocSource(ImportContext pc,
                                       ParentNode rootNode) {
        skipToEnd(pc);
        skipTocSource(pc, rootNode);
    }

    /**
     * Skips every child found inside the table-of-content-source element.
     */
    private static void skipTocSource(ImportContext pc,
                                      ParentNode rootNode) {
        XmlCursor kc = pc.getParser();
        while (kc.findElement("table-of-content-source")) {
            switch (attributeNames.indexOf(kc.getLocalName())) {
                default:
                    kc.skipElement();
                    break;
            }
        }
    }
}
