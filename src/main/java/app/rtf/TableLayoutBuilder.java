package app.rtf;

import pdf.XmlReader;

class TableLayoutBuilder {
    private static void clearConnectors(ImportContext ctx) {
        XmlReader cursor = ctx.getParser();
        while (cursor.findElement("connector")) {
            cursor.skipElement();
        }
    }

    static void build(ImportContext ctx, ParentNode parent, FormatProperties format2) {
        DrawingShape shape = new ShapeObject(ctx.getDocumentContext());
        if (format2 != null) {
            format2.setResolver((Resolver) shape.getShapeChildren());
        }
        PropertySet props = new PropertySet();
        PropertySet propertiesSet = new PropertySet();
        propertiesSet.setProperty(4155, 32);
        LineShapeConverter.copyLineProperties(ctx, propertiesSet);
        FrameSizing.appendContent(ctx, props);
        clearConnectors(ctx);
        shape.applyProperties(props);
        propertiesSet.setText(shape.buildText());
        parent.appendChild(shape);
    }
}
