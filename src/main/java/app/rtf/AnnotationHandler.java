/*
 * Writes a Comment as an office:annotation element into the current section's XML. A span is
 * opened before the element and closed after it, and the exporter is marked as inside a section
 * between the two calls. startElement and endElement must be called as a pair. Both emit XML only
 * at list level 1 outside a note story; inside a note story startElement writes only the comment's
 * run style.
 */
package app.rtf;

import pdf.XmlWriter;

class AnnotationHandler {

    private OdtExporter context;
    private RunConverter annotationWriter;
    private StyleWriter textHandler;

    AnnotationHandler(OdtExporter context) {
        this.context = context;
        annotationWriter = new RunConverter(this.context);
        textHandler = new StyleWriter(this.context);
    }

    /**
     * Ends the annotation element before closing the span, the reverse of the order startElement
     * opened them in; the in-section flag is cleared on every path.
     */
    int endElement(Comment comment) {
        if (!context.isNoteStory() && context.getListLevel() == 1) {
            context.getCurrentSection().endElement("office:annotation");
            annotationWriter.closeSpan();
        }
        context.setInSection(false);
        return 0;
    }

    int startElement(Comment comment) {
        context.setInSection(true);
        if (context.isNoteStory()) {
            textHandler.writeRunStyle(comment);
        } else if (context.getListLevel() == 1) {
            XmlWriter writer = context.getCurrentSection();
            // A newline is written first when the current parent is itself a Comment.
            if (context.getCurrentParent() instanceof Comment) {
                writer.writeText("\n");
            }
            annotationWriter.openSpan();
            writer.startElement("office:annotation");
            writer.writeAttribute("dc:creator", comment.getAuthor());
        }
        return 0;
    }
}
