package app.rtf;

import pdf.StringIndexMap;

class StyleAttributeReader {
    private static final StringIndexMap styleNames = new StringIndexMap("height", "min-height", "dynamic-spacing", "shadow", "background-color");

    static void copyStyles(ImportContext ctx, ContentNode2 node, boolean replace) {
        PrintSettings settings = new PrintSettings();
        XmlCursor reader = ctx.getParser();
        while (reader.hasNext()) {
            if (!ImportContext.parseAttribute(reader, node.getAttributes())) {
                int index = styleNames.indexOf(reader.getName());
                if (index == 0) {
                    node.setIndexHint(StyleNames.parseLengthToTwips(reader.getValue()));
                } else if (index == 1) {
                    node.setLevel(StyleNames.parseLengthToTwips(reader.getValue()));
                }
            }
        }
        if (settings.size() > 0) {
            node.setStyle(settings);
        }
    }
}
