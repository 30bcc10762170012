/*
 * Reads the current element's attributes onto a content node, first as margins and otherwise by
 * name. "height" goes to setIndexHint and "min-height" to setLevel, both converted to twips; the
 * other listed names are recognised but not applied.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class StyleAttributeReader {
    private static final StringIndexMap styleNames = new StringIndexMap("height", "min-height", "dynamic-spacing", "shadow", "background-color");

    static void copyStyles(ImportContext ctx, ContentNode2 node, boolean replace) {
        PrintSettings settings = new PrintSettings();
        XmlCursor reader = ctx.getParser();
        while (reader.hasMoreAttributes()) {
            // An attribute that parseMarginAttrs handles is not looked up by name, so margin
            // handling takes priority.
            if (!ImportContext.parseMarginAttrs(reader, node.getAttributes())) {
                int index = styleNames.indexOf(reader.getLocalName());
                if (index == 0) {
                    node.setIndexHint(StyleNames.parseLengthToTwips(reader.getText()));
                } else if (index == 1) {
                    node.setLevel(StyleNames.parseLengthToTwips(reader.getText()));
                }
            }
        }
        if (settings.size() > 0) {
            node.setStyle(settings);
        }
    }
}
