/*
 * Turns a line drawing element into a shape node appended to the parent. Endpoint coordinates and
 * a transform string are read from the attributes, then turned into a bounding box and flip flags
 * in the text property set. The element's content is skipped, not parsed, and the property sets
 * are attached before that skip.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class LineShapeConverter {
    private static final StringIndexMap lineAttributes = new StringIndexMap("type", "x1", "y1", "x2", "y2", "transform");

    LineShapeConverter() {
    }

    static void convertLine(ImportContext context, ParentNode parent, FormatProperties style) {
        String kind = context.getParser().getLocalName();
        ShapeObject shape = new ShapeObject(context.getDocumentContext());
        if (style != null) {
            style.copyAttrsTo((NodeAttributes) shape.getProperties());
        }
        StyleDefaults shapeProps = new StyleDefaults();
        StyleDefaults props = new StyleDefaults();
        props.setAttr(4155, 20);
        copyLineProperties(context, props);
        FrameSizing.appendContent(context, shapeProps);
        shape.setPropertySet(shapeProps);
        props.copyAttrsTo(shape.buildText());
        processLineElements(context, kind, shape);
        parent.appendChild(shape);
    }

    static void copyLineProperties(ImportContext context, StyleDefaults props) {
        context.setStyleName((String) null);
        XmlCursor parser = context.getParser();
        // Missing attributes keep these defaults, so a line with no x2 or y2 attribute runs from
        // (x1, y1) to the origin.
        String transform = "";
        double x1 = 0.0d;
        double y1 = 0.0d;
        double x2 = 0.0d;
        double y2 = 0.0d;
        while (parser.hasMoreAttributes()) {
            // Only the drawing-number and frame-anchor parsers are tried before the line's own
            // attribute names; any other name matches no case and is ignored.
            if (!ImportContext.parseDrawingNumber(context, props) && !ImportContext.parseFrameAnchor(context, props)) {
                switch (lineAttributes.indexOf(parser.getLocalName())) {
                    case 0:
                        props.setAttr(771, StyleConverter.textDirectionOf(parser.getText()));
                        break;
                    case 1:
                        x1 = StyleNames.parseLengthToPoints(parser.getText());
                        break;
                    case 2:
                        y1 = StyleNames.parseLengthToPoints(parser.getText());
                        break;
                    case 3:
                        x2 = StyleNames.parseLengthToPoints(parser.getText());
                        break;
                    case 4:
                        y2 = StyleNames.parseLengthToPoints(parser.getText());
                        break;
                    case 5:
                        transform = parser.getText();
                        break;
                }
            }
        }
        // The transform is applied before the bounds, and the bounds need every endpoint, which
        // may come in any attribute order.
        ImportContext.applyTransform(props, transform);
        applyBoundsAndFlips(props, x1, y1, x2, y2);
    }

    private static void processLineElements(ImportContext context, String kind, ShapeObject shape) {
        // Consumes the whole element with all its children, leaving the parser past it.
        context.getParser().skipElement();
    }

    /**
     * Stores the box as left, top, width and height. For example, x1=10, y1=5, x2=2, y2=8 gives
     * left 2, top 5, width 8 and height 3, and flip 1 because only x runs backwards.
     */
    private static void applyBoundsAndFlips(StyleDefaults props, double x1, double y1, double x2, double y2) {
        props.setAttr(4129, Double.valueOf(Math.min(x1, x2)));
        props.setAttr(4130, Double.valueOf(Math.min(y1, y2)));
        props.setAttr(4131, Double.valueOf(Math.abs(x1 - x2)));
        props.setAttr(4132, Double.valueOf(Math.abs(y1 - y2)));
        // 1 = horizontal flip, 2 = vertical flip, 3 = both
        int flip;
        if (x1 > x2 && y1 > y2) {
            flip = 3;
        } else if (x1 > x2) {
            flip = 1;
        } else if (!(y1 > y2)) {
            // A line drawn left-to-right and top-to-bottom needs no flip, so the flip attribute is
            // not set at all.
            return;
        } else {
            flip = 2;
        }
        props.setAttr(4096, Integer.valueOf(flip));
    }
}
