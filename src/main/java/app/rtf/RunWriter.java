/*
 * Writes the WordprocessingML elements of a text run through the RevisionAnnotationWriter taken
 * from the WordMlWriter. writeFieldRun opens the run, first opening revision wrappers when the
 * properties carry them and recording them in pendingStart and deleted; closeRun ends the run and
 * closes those wrappers, so each writeFieldRun or applyRunProperties is paired with a closeRun.
 * writeTextRun cuts the run's text into pattern matches and writes one element per recognized
 * segment between those two calls. setNoteKind and setInInstruction choose which reference and
 * text elements are used.
 */
package app.rtf;

import docs.word.format.LangCodes;
import pdf.CharUtil;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringUtil;
import pdf.ValueFormats;

class RunWriter {
   private static PatternReplacer emptyRun = new PatternReplacer("", 0);
   private RevisionAnnotationWriter writer;
   private boolean inInstruction;
   private boolean pendingStart;
   private boolean deleted;
   private WordMlWriter source;
   /**
    * 0 selects footnote references, any other value endnote references.
    */
   private int noteKind;

   RunWriter(WordMlWriter source) {
      this.noteKind = 0;
      this.source = source;
      this.writer = (RevisionAnnotationWriter)source.getWriter();
   }

   private void writeBreak(char breakChar, int clearKind) {
      // Only break character 11 with a non-zero clear kind gets a clear value; 11 with kind 0
      // writes the plain empty tag, and other characters write their type with no clear value.
      String clear = breakChar == 11 && clearKind != 0?LangCodes.pageBorderApplyName(clearKind):null;
      if(breakChar == 11 && clearKind == 0) {
         this.writer.writeEmptyTag("");
      } else {
         this.writer.writeElementIfNotEmpty("", new Object[]{"w:type", LangCodes.breakCharName(breakChar, false), "w:clear", clear});
      }

   }

   private void writeTextRun(RunContainer run) {
      String text = run.getText();
      if(StringUtil.hasText(text)) {
         // Text whose first character has code 1 is skipped, with no run written.
         if(text.charAt(0) == 1) {
            return;
         }

         boolean privateUse = CharUtil.isPrivateUse(text.charAt(0));
         boolean symbolFont = run.getRunProps().hasAttr(230);
         if(privateUse && symbolFont) {
            // Private-use characters in a symbol font are written one element per character.
            for(int i = 0; i < text.length(); ++i) {
               // Each character gets its own run carrying the run's properties, with the font name
               // and the character as a hex code.
               this.applyRunProperties(run);
               this.writer.writeElementIfNotEmpty("", new Object[]{"w:font", run.getRunProps().getFontName(), "w:char", ValueFormats.formatHex4(text.charAt(i))});
               this.closeRun();
            }
         } else {
            this.applyRunProperties(run);
            PathSegment[] matches = emptyRun.matchAll(text);

            // Each match is dispatched on the first capture group holding text, tested in the
            // order 10, 1 to 7, 9, 8; group 10 is text and goes out as text, instruction text or
            // deleted text.
            for(int i = 0; i < matches.length; ++i) {
               String value;
               if(StringUtil.hasText(value = matches[i].groups().group2(10).getText())) {
                  this.writeInstrText(value);
               } else if(StringUtil.hasText(matches[i].groups().group2(1).getText())) {
                  this.writeFootnoteRef();
               } else if(StringUtil.hasText(matches[i].groups().group2(2).getText())) {
                  this.writer.writeEmptyTag("w:separator");
               } else if(StringUtil.hasText(matches[i].groups().group2(3).getText())) {
                  this.writer.writeEmptyTag("w:continuationSeparator");
               } else if(StringUtil.hasText(matches[i].groups().group2(4).getText())) {
                  this.writer.writeEmptyTag("w:annotationRef");
               } else if(StringUtil.hasText(matches[i].groups().group2(5).getText())) {
                  this.writeTab();
               } else if(StringUtil.hasText(matches[i].groups().group2(6).getText())) {
                  this.writer.writeEmptyTag("");
               } else if(StringUtil.hasText(value = matches[i].groups().group2(7).getText())) {
                  // The matched character is the break kind; the run's margin setting supplies the
                  // clear kind.
                  this.writeBreak(value.charAt(0), run.getRunProps().getMargin());
               } else if(StringUtil.hasText(matches[i].groups().group2(9).getText())) {
                  // Unless the whole text starts with the separator, the current run is ended and
                  // a new one opened with the same properties, so the hyphen element begins a
                  // fresh run.
                  if(!text.startsWith(FieldTags.unitSeparator)) {
                     this.closeRun();
                     this.applyRunProperties(run);
                  }

                  this.writer.writeEmptyTag("w:softHyphen");
               } else if(StringUtil.hasText(matches[i].groups().group2(8).getText())) {
                  if(!text.startsWith(FieldTags.recordSeparator)) {
                     this.closeRun();
                     this.applyRunProperties(run);
                  }

                  this.writer.writeEmptyTag("w:noBreakHyphen");
               }
            }

            this.closeRun();
         }
      }

   }

   private void writeInstrText(String text) {
      // Empty text writes nothing; inside a field instruction it becomes instrText or
      // delInstrText, outside it delText for deleted runs or the plain text element.
      if(StringUtil.hasText(text)) {
         String elementName;
         if(this.inInstruction) {
            elementName = this.deleted?"w:delInstrText":"w:instrText";
         } else {
            elementName = this.deleted?"w:delText":"";
         }

         this.writer.writeTextElement(elementName, text);
      }

   }

   private void writeFootnoteRef() {
      this.writer.writeEmptyTag(this.noteKind == 0?"w:footnoteRef":"w:endnoteRef");
   }

   private void applyRunProperties(RunContainer run) {
      this.writeFieldRun(run.getRunProps(), run, false);
   }

   private void writeTab() {
      this.writer.writeEmptyTag("w:tab");
   }

   void closeRun() {
      // The run element ends first, then each wrapper writeFieldRun opened is closed and its flag
      // cleared, so the next run starts with none pending.
      this.writer.endElement("");
      if(this.pendingStart) {
         this.writer.writeContent();
         this.pendingStart = false;
      }

      if(this.deleted) {
         this.writer.writeContent();
         this.deleted = false;
      }

   }

   void setNoteKind(int noteKind) {
      this.noteKind = noteKind;
   }

   void writeMainRun(TextNode node) {
      this.writeTextRun((RunContainer)node);
   }

   void writeFootnoteRun(SymbolRun run) {
      this.writeTextRun((RunContainer)run);
   }

   void setInInstruction(boolean inInstruction) {
      this.inInstruction = inInstruction;
   }

   boolean writeFieldRun(FormatProperties props, IndexedStore evaluator, boolean flag) {
      // The footer wrapper opens before the header one, both at the source's level and before the
      // run start element; the result is that of writing the run properties.
      if(props.hasFooter()) {
         this.pendingStart = true;
         this.writer.writeRowProperty(props.getFooter(), this.source.getLevel());
      }

      if(props.hasHeader()) {
         this.deleted = true;
         this.writer.writeRowProperty(props.getHeader(), this.source.getLevel());
      }

      this.writer.startElement("");
      return RunPropertiesWriter.writeRunPropertiesWithRevisions(props, evaluator, flag, this.source);
   }
}
