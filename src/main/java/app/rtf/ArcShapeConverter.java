/*
 * Builds a shape node from the drawing element the parser is on and appends it to the parent.
 * convertArc creates the shape and copies any inherited style onto it. It then reads the element's
 * attributes into one property set and frame sizing into another, walks the child elements into
 * the shape, and only then attaches both property sets.
 */
package app.rtf;

import pdf.XmlCursor;

import pdf.StringIndexMap;

class ArcShapeConverter {
    private static final StringIndexMap arcAttributes = new StringIndexMap("rx", "ry", "cx", "cy", "kind", "start-angle", "end-angle");

    ArcShapeConverter() {
    }

    static void convertArc(ImportContext context, ParentNode parent, FormatProperties style) {
        // The element's local name is captured before attributes and children move the parser;
        // processArcElements uses it to find where this element ends.
        String kind = context.getParser().getLocalName();
        ShapeObject shape = new ShapeObject(context.getDocumentContext());
        if (style != null) {
            style.copyAttrsTo((NodeAttributes) shape.getProperties());
        }
        StyleDefaults shapeProps = new StyleDefaults();
        StyleDefaults props = new StyleDefaults();
        // Seeded before any attribute is read; the line converter seeds the same key with a
        // different value.
        props.setAttr(4155, 3);
        copyArcProperties(context, props);
        FrameSizing.appendContent(context, shapeProps);
        processArcElements(context, kind, shape);
        shape.setPropertySet(shapeProps);
        props.copyAttrsTo(shape.buildText());
        parent.appendChild(shape);
    }

    private static void copyArcProperties(ImportContext context, StyleDefaults props) {
        context.setStyleName((String) null);
        XmlCursor parser = context.getParser();
        while (parser.hasMoreAttributes()) {
            // Each attribute goes first to the drawing-number parser, then the frame-anchor
            // parser, then the generic one; the && short-circuit stops at the first parser that
            // accepts it.
            if (!ImportContext.parseDrawingNumber(context, props) && !ImportContext.parseFrameAnchor(context, props) && !context.parseAttribute(parser, props)) {
                switch (arcAttributes.indexOf(parser.getLocalName())) {
                }
            }
        }
    }

    private static void processArcElements(ImportContext context, String kind, ShapeObject shape) {
        // Loops until findElement reports no further child of the element named kind, parsing each
        // child as paragraph content of the shape.
        while (context.getParser().findElement(kind)) {
            ImportContext.parseParagraphChild(context, shape);
        }
    }
}
