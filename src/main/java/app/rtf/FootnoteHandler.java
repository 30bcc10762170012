/*
 * Writes footnotes and endnotes as note elements, with beginNote and endNote bracketing each note.
 * In a note story beginNote detaches the runs covered by a custom mark and writes the note's
 * style. Elsewhere, unless the list level is 6, beginNote opens a span, a note, its citation and
 * the note body, and endNote closes them and puts the detached runs back. pendingNodes holds each
 * note's detached runs between splitRun and restoreRun, keyed by the footnote.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Stack;

class FootnoteHandler {
    FootnoteHandler(OdtExporter exporter) {
        this.pendingNodes = new HashMap();
        this.context = exporter;
        this.styles = new StyleWriter(this.context);
    }

    // Detaches the leading runs covered by the custom mark, splitting the last one if needed. The
    // styles pass splits and the content pass restores, so each note keeps its own runs.
    private void splitRun(Footnote footnote) {
        int length = footnote.getCustomMark().length();
        Stack pending = new Stack();
        this.pendingNodes.put(footnote, pending);
        TextNode run;
        TextNode next;
        // Example: a mark of length 3 over runs a and bcd detaches a, leaving 2, then stops at bcd
        // because 3 > 2. The loop instead returns without a clone when the mark is used up, when
        // there is no next run or when the next run is not a text run.
        for (run = footnote.getSlotChild().findFirstTable(); run.getTextLength() <= length; run = next) {
            next = (TextNode)run.getNextSibling();
            pending.push(run);
            run.remove();
            length -= run.getTextLength();
            if (length <= 0 || next == null || next.getNodeType() != 15) {
                return;
            }
        }
        // A run longer than the remaining length is pushed as a clone and cut in place. The TRUE
        // pushed last tells restoreRun to remove the cut run first.
        pending.push(run.deepClone(false));
        pending.push(Boolean.TRUE);
        run.extractRange(length, run.getTextLength() - length, false);
    }

    private void restoreRun(Footnote footnote) {
        ParagraphElement paragraph = footnote.getSlotChild();
        Stack pending = (Stack)this.pendingNodes.remove(footnote);
        if (pending == null) {
            return;
        }
        // TRUE on top means the first run now in the paragraph is the cut one, so it is removed
        // before the originals are reinserted.
        if (pending.size() > 0 && pending.peek() == Boolean.TRUE) {
            pending.pop();
            paragraph.findFirstTable().remove();
        }
        // Each pop inserts before the current first run, so the last pushed run ends up last and
        // the order is restored; in the example the bcd clone goes in first, then a before it.
        while(pending.size() > 0) {
            paragraph.insertBefore((TextNode)pending.pop(), paragraph.findFirstTable());
        }
    }

    int endNote(Footnote footnote) {
        OdfDocumentWriter writer = this.context.getCurrentSection();
        // Mirrors the condition under which beginNote opened the span, note and note body, so tags
        // are closed only where they were opened.
        if ((OdtExporter.isSectionStart(footnote) || !this.context.isBodyStory()) && !this.context.isNoteStory() && this.context.getListLevel() != 6) {
            writer.endElement("text:note-body");
            writer.endElement("text:note");
            writer.writeCloseTag("text:span");
            this.restoreRun(footnote);
        }

        return 0;
    }

    int beginNote(Footnote footnote) {
        if (footnote.getFootnoteType() == 1 && !this.context.isInFootnote()) {
            this.context.setInFootnote(true);
        }

        if (OdtExporter.isSectionStart(footnote) || !this.context.isBodyStory()) {
            if (this.context.isNoteStory()) {
                if (!footnote.isAutoNumbered()) {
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
                // The label and citation text are written only when isAutoNumbered() returns
                // false.
                if (!footnote.isAutoNumbered()) {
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
    private HashMap pendingNodes;
    private StyleWriter styles;
}
