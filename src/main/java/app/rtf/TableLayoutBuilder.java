/*
 * Builds a ShapeObject from the current element and appends it to the parent. Format attributes
 * are copied onto the shape when given, line properties and attribute 4155 = 32 go into one
 * property set, and the frame content goes into another. Connector children are then skipped
 * before the sets are attached.
 */
package app.rtf;

import pdf.XmlCursor;

class TableLayoutBuilder {
    private static void clearConnectors(ImportContext ctx) {
        XmlCursor cursor = ctx.getParser();
        while (cursor.findElement("connector")) {
            cursor.skipElement();
        }
    }

    static void build(ImportContext ctx, ParentNode parent, FormatProperties format2) {
        DrawingShape shape = new ShapeObject(ctx.getDocumentContext());
        if (format2 != null) {
            format2.copyAttrsTo((NodeAttributes) shape.getProperties());
        }
        StyleDefaults props = new StyleDefaults();
        StyleDefaults propertiesSet = new StyleDefaults();
        propertiesSet.setAttr(4155, 32);
        LineShapeConverter.copyLineProperties(ctx, propertiesSet);
        FrameSizing.appendContent(ctx, props);
        // Runs after the frame content is read, so it only skips connector elements that reading
        // left unconsumed.
        clearConnectors(ctx);
        shape.setPropertySet(props);
        propertiesSet.copyAttrsTo(shape.buildText());
        parent.appendChild(shape);
    }
}
