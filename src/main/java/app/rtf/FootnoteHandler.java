package app.rtf;

import java.util.Stack;

class FootnoteHandler {
    FootnoteHandler(OdtExporter exporter) {
        this.pendingNodes = new Stack();
        this.context = exporter;
        this.styles = new StyleWriter(this.context);
        this.overflowed = false;
    }

    // Detaches the leading runs covered by the custom mark, splitting the last one if needed.
    private void splitRun(Footnote footnote) {
        int length = footnote.getCustomMark().length();
        TextNode run;
        TextNode next;
        // Whole runs are pushed while they fit in the mark length. Pushing stops once the mark is
        // covered or the next sibling is not a node of type 15.
        for (run = footnote.getSlotChild().findFirstTable(); run.getTextLength() <= length; run = next) {
            next = (TextNode)run.getNextSibling();
            this.pendingNodes.push(run);
            run.remove();
            length -= run.getTextLength();
            if (length <= 0 || next == null || next.getNodeType() != 15) {
                return;
            }
        }
        // A run longer than the remaining length is pushed as a clone and cut in place. overflowed
        // tells restoreRun to remove the cut run first.
        this.overflowed = true;
        this.pendingNodes.push(run.deepClone(false));
        run.extractRange(length, run.getTextLength() - length, false);
    }

    private void restoreRun(Footnote footnote) {
        ParagraphElement paragraph = footnote.getSlotChild();
        if (this.overflowed) {
            paragraph.findFirstTable().remove();
            this.overflowed = false;
        }
        // Pops come in reverse push order, so inserting each before the current first run restores
        // the original sequence.
        while(this.pendingNodes.size() > 0) {
            paragraph.insertBefore((TextNode)this.pendingNodes.pop(), paragraph.findFirstTable());
        }
    }

    int endNote(Footnote footnote) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        // Same condition as the beginNote branch that opens the span, note and note-body; they are
        // closed here in reverse.
        if ((OdtExporter.isSectionStart(footnote) || !this.context.isBodyStory()) && !this.context.isNoteStory() && this.context.getListLevel() != 6) {
            writer.endElement("text:note-body");
            writer.endElement("text:note");
            writer.writeCloseTag("text:span");
            this.restoreRun(footnote);
        }

        return 0;
    }

    int beginNote(Footnote footnote) {
        // Endnotes set the in-footnote flag, and nothing in this class clears it.
        if (footnote.getFootnoteType() == 1 && !this.context.isInFootnote()) {
            this.context.setInFootnote(true);
        }

        if (OdtExporter.isSectionStart(footnote) || !this.context.isBodyStory()) {
            if (this.context.isNoteStory()) {
                if (!footnote.isCustomMarkEnabled()) {
                    this.splitRun(footnote);
                }

                if (footnote.getProperties().size() != 0) {
                    this.styles.writeCellStyle(footnote);
                }
            } else if (this.context.getListLevel() != 6) {
                OdfDocumentWriter writer = this.context.getCurrentSection();
                writer.writeStartTag("text:span");
                writer.writeAttributeAndClose("text:style-name", this.styles.nextTableName());
                writer.startElement("text:note");
                writer.addAttribute("text:note-class", footnote.getFootnoteType() == 1 ? "endnote" : "footnote");
                writer.startElement("text:note-citation");
                // The label and citation text are written only when isCustomMarkEnabled() returns
                // false.
                if (!footnote.isCustomMarkEnabled()) {
                    writer.addAttribute("text:label", footnote.getCustomMark());
                    writer.writeText(footnote.getCustomMark());
                }

                writer.endElement("text:note-citation");
                writer.startElement("text:note-body");
            }
        }

        return 0;
    }

    private OdtExporter context;
    private Stack pendingNodes;
    private StyleWriter styles;
    private boolean overflowed;
}
