/*
 * Imports a text box: it clears the current style name, reads the min-height attribute, applies
 * the text-box named style to the shape, then appends the shape to the parent.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class TextBoxWriter {
    private static final StringIndexMap shapeAttributeNames = new StringIndexMap(
        "chain-next-name",
        "corner-radius",
        "min-height",
        "min-width",
        "max-height",
        "max-width"

    );

    /**
     * Returns the min-height length in points, or NaN when that attribute is absent. The shape is
     * appended only after its content is written.
     */
    static double addTextBox(ImportContext context, ParentNode parent, ShapeObject shape) {
        context.setStyleName(null);
        double width = parseWidth(context, shape);
        writeTextBoxContent(context, shape);
        parent.appendChild(shape);
        return width;
    }

    private static double parseWidth(ImportContext context, ShapeObject shape) {
        XmlCursor cursor = context.getParser();
        double result = Double.NaN;

        // Only index 2, min-height, is read; the other listed names and unknown names are skipped,
        // and a repeated min-height keeps the last value.
        while (cursor.hasMoreAttributes()) {
            int index = shapeAttributeNames.indexOf(cursor.getLocalName());
            if (index == 0) {
                continue;
            }

            if (index == 1) {
                continue;
            }

            if (index != 2) {
                continue;
            }

            result = StyleNames.parseLengthToPoints(cursor.getText());
        }

        return result;
    }

    static void writeTextBoxContent(ImportContext context, ShapeObject shape) {
        StyleResolver2.applyNamedStyle(context, "text-box", shape);
    }
}
