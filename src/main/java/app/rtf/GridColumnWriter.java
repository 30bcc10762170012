/*
 * Writes a w:tblGrid element with one w:gridCol per span from the layout, each span passed as the
 * w:w value to writeElementIfNotEmpty.
 */
package app.rtf;

class GridColumnWriter {

    static void write(WidthLayout layout, ElementWriter writer) {
        writer.startElement("w:tblGrid");
        int[] spans = layout.getSpans();
        for (int span : spans) {
            writer.writeElementIfNotEmpty("w:gridCol", "w:w", span);
        }
        writer.endElement();
    }
}
