/*
 * Numbers footnotes and endnotes during a first collecting pass, writing at each reference an
 * anchor and a bracketed link to the note, and later writes the queued notes after a separator.
 * processNote queues notes while collecting is true. finishNotes turns collecting off and flushes
 * footnotes, then endnotes, dispatching each note's styleRef to the exporter. restoreNoteLink,
 * reached while a note is being visited, writes that note's anchor and back-link once. With
 * collecting off, processNote lifts a custom-mark node out of a note, and linkNoteReference
 * reinserts it.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;
import pdf.MessageFormatter;

class FootnoteCollector {
   private HtmlExporter context;
   private int footnoteCounter;
   private int endnoteCounter;
   /**
    * Both lists keep notes in reference order, and a note's 1-based position in its list becomes
    * its anchor id.
    */
   private RunStyleInfoList footnotes = new RunStyleInfoList();
   private RunStyleInfoList endnotes = new RunStyleInfoList();
   /**
    * Stays true until finishNotes, which switches both processNote and linkNoteReference to their
    * second branch.
    */
   private boolean collecting = true;
   private TextNode pendingHyperlink;
   private RunStyleInfo currentNote;
   private boolean linkPending;

   FootnoteCollector(HtmlExporter exporter) {
      this.context = exporter;
      // Counters begin at the document's configured start numbers and advance only when
      // isAutoNumbered() is true.
      this.footnoteCounter = this.context.getDocument().getFootnoteProperties().getNumberStart();
      this.endnoteCounter = this.context.getDocument().getEndnoteProperties().getNumberStart();
   }

   /**
    * An empty list writes nothing, not even writeSeparator. Clearing the list afterwards makes a
    * repeat call a no-op.
    */
   private void flushNotes(ArrayList notes) throws Exception {
      if (notes.size() != 0) {
         this.context.writeSeparator();
         Iterator iterator = notes.iterator();

         while(iterator.hasNext()) {
            this.currentNote = (RunStyleInfo)iterator.next();
            // Set before accept so that a restoreNoteLink call during this note writes its
            // back-link, and only once, because that call clears the flag.
            this.linkPending = true;
            this.currentNote.styleRef.accept(this.context);
         }

         notes.clear();
      }
   }

   int processNote(Footnote note) throws Exception {
      if (this.collecting) {
         ArrayList notes;
         int numberStyle;
         int number;
         String prefix;
         switch(note.getFootnoteType()) {
         case 0:
            notes = this.footnotes;
            prefix = "ftn";
            if (note.isAutoNumbered()) {
               numberStyle = this.context.getDocument().getFootnoteProperties().getNumberFormat();
               // Post-increment: with a start number of 1, the first auto-numbered footnote shows
               // 1 and the next shows 2.
               number = this.footnoteCounter++;
            } else {
               numberStyle = 0;
               number = 0;
            }
            break;
         case 1:
            notes = this.endnotes;
            prefix = "edn";
            if (note.isAutoNumbered()) {
               numberStyle = this.context.getDocument().getEndnoteProperties().getNumberFormat();
               number = this.endnoteCounter++;
            } else {
               numberStyle = 0;
               number = 0;
            }
            break;
         default:
            throw new IllegalStateException("Unknown footnote/endnote type.");
         }

         RunStyleInfo info = new RunStyleInfo();
         info.styleRef = note;
         if (note.isAutoNumbered()) {
            info.firstName = FormatCatalog.formatNumber(number, numberStyle, null);
         } else {
            info.firstName = note.getCustomMark();
         }

         // The displayed mark in brackets, for example "[2]" for mark 2.
         info.secondName = MessageFormatter.format("[{0}]", new Object[]{info.firstName});
         // number is reused as the 1-based list position, independent of the mark: the third
         // queued footnote gets "_ftn3" and "_ftnref3".
         number = notes.size() + 1;
         info.thirdName = MessageFormatter.format("_{0}{1}", new Object[]{prefix, number});
         info.fourthName = MessageFormatter.format("_{0}ref{1}", new Object[]{prefix, number});
         ListUtils.append(notes, info);
         // The reference anchor is fourthName and the link targets thirdName; restoreNoteLink
         // writes the reverse pair, so the two ends link to each other.
         this.context.writeAnchor(info.fourthName);
         this.context.writeHyperlink(info.secondName, "#" + info.thirdName, true);
         return 1;
      } else {
         if (!note.isAutoNumbered()) {
            ParagraphElement paragraph = note.getSlotChild();
            // Only a custom-marked note whose first node's text equals its mark has that node
            // lifted out and held in pendingHyperlink.
            if (paragraph.findFirstTable() != null && MessageFormatter.areEqual(paragraph.findFirstTable().getText(), note.getCustomMark())) {
               this.pendingHyperlink = paragraph.findFirstTable();
               paragraph.findFirstTable().remove();
            }
         }

         return 0;
      }
   }

   void finishNotes() throws Exception {
      // Cleared before flushing, so any processNote or linkNoteReference call made while notes are
      // visited takes the non-collecting branch.
      this.collecting = false;
      this.flushNotes(this.footnotes);
      this.flushNotes(this.endnotes);
   }

   int linkNoteReference(Footnote note) {
      if (!this.collecting) {
         if (this.pendingHyperlink != null) {
            note.getSlotChild().insertBefore(this.pendingHyperlink, note.getSlotChild().findFirstTable());
            this.pendingHyperlink = null;
         }
      }

      return 0;
   }

   void restoreNoteLink() throws Exception {
      if (this.linkPending) {
         this.context.writeAnchor(this.currentNote.thirdName);
         this.context.writeHyperlink(this.currentNote.secondName, "#" + this.currentNote.fourthName, true);
         this.linkPending = false;
      }
   }
}
