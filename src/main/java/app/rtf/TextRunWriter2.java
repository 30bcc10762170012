package app.rtf;

import docs.word.format.LangCodes;

/**
 * Writes text runs as WordprocessingML elements.
 */
class TextRunWriter2 {

   private static pdf.PatternReplacer emptyRun = new pdf.PatternReplacer("",
         0);

   private PartContext owner;
   private int footnoteMode;

   TextRunWriter2(PartContext owner) {
      footnoteMode = 0;
      this.owner = owner;
   }

   /** Writes <code>"w:footnoteRef"</code> in footnote mode 0, otherwise
    * <code>"w:endnoteRef"</code>.
    */
   private void writeFootnoteRef() {
      String name = this.footnoteMode == 0 ? "w:footnoteRef" : "w:endnoteRef";
      owner.getCurrentWriter().writeEmptyTag(name);
   }

   /** Writes a break element for <code>symbol</code>.
    * @param symbol Break character.
    * @param breakChar Value for the <code>"w:clear"</code> attribute of a
    * <code>'\u000b'</code> break; <code>0</code> for none.
    */
   private void writeSymbol(char symbol, int breakChar) {
      String clearValue = null;

      if (symbol == '\u000b' && breakChar != 0)
         clearValue = LangCodes.pageBorderApplyName(breakChar);

      if (symbol == '\u000b' && breakChar == 0)
         owner.getCurrentWriter().writeEmptyTag("");
      else
         owner.getCurrentWriter().writeElementIfNotEmpty("", new Object[] { "w:type", LangCodes
            .breakCharName(symbol, true), "w:clear", clearValue });
   }

   /** Writes <code>text</code> as a text element.
    * <p>
    * The <code>"xml:space"</code> attribute is set to <code>"preserve"</code>
    * if <code>text</code> starts or ends with a space.
    * </p>
    */
   private void writeInstrText(String text, boolean firstRun) {
      DocxElementWriter writer = owner.getCurrentWriter();
      writer.startElement((this.owner.isInFieldState()) ? (firstRun ?
    		  "w:delInstrText" : "w:instrText") : ((firstRun && !writer.isNested())
         ? "w:delText" : (writer.isNested() ? "" : "")));

      if (text.charAt(0) == ' ' || text.charAt(text.length() - 1) == ' ')
         writer.writeAttribute("xml:space", "preserve");

      writer.writeText(text);

      writer.endElement();
   }

   private void writeTab() {
      owner.getCurrentWriter().writeEmptyTag("w:tab");
   }

   /** Opens a run of text with its run properties. */
   private void writeRunStart(RunContainer run) {
      writeRunProps(run.getRunProps(), run, true);
   }

   /** Sets the footnote mode: <code>0</code> for footnotes, any other value
    * for endnotes.
    */
   void setFootnoteMode(int mode) {
      this.footnoteMode = mode;
   }

   /**
    * Writes the text of <code>run</code>.
    * <p>
    * Symbol characters with a font set are written one run per character.
    * Other text is split into segments that are written as text, references,
    * separators, tabs, breaks and hyphens.
    * </p>
    */
   void writeText(RunContainer run) {
      String text = run.getText();

      if (!pdf.StringUtil.hasText(text))
         return;

      if (text.charAt(0) == '\u0001')
         return;

      boolean privateUse = pdf.CharUtil.isPrivateUse(text.charAt(0));
      boolean requireFont = run.getRunProps().hasAttr(230);

      if (privateUse && requireFont) {
         for (int i = 0; i < text.length(); i++) {
            writeRunStart(run);
            owner.getCurrentWriter().writeElementIfNotEmpty("", new Object[] { "w:font", run
                  .getRunProps().getFontName(), "w:char",
                  pdf.ValueFormats.formatHex4(text.charAt(i)) });
            writeBreak(run.getRunProps());
         }
      } else {
         writeRunStart(run);

         for (pdf.PathSegment t : emptyRun.findAll(text)) {
            String segment = null;
            segment = t.groups().group2(10).getText();

            if (pdf.StringUtil.hasText(segment))
               writeInstrText(segment, run.isFirstRun());
            else 
            {
               segment = t.groups().group2(1).getText();
               
               if (pdf.StringUtil.hasText(segment))
            	   writeFootnoteRef();
               else 
               {
                  segment = t.groups().group2(2).getText();
                  
                  // separator
                  if (pdf.StringUtil.hasText(segment))
                     this.owner.getCurrentWriter().writeEmptyTag("w:separator");
                  else 
                  {
                     segment = t.groups().group2(3).getText();

                     // continuation separator
                     if (pdf.StringUtil.hasText(segment))
                        this.owner.getCurrentWriter().writeEmptyTag("w:continuationSeparator");
                     else {
                        segment = t.groups().group2(4).getText();
                        
                        // annotation reference mark
                        if (pdf.StringUtil.hasText(segment))
                           this.owner.getCurrentWriter().writeEmptyTag("w:annotationRef");
                        else {
                           segment = t.groups().group2(5).getText();
                           
                           // tab
                           if (pdf.StringUtil.hasText(segment))
                              this.writeTab();
                           else {
                              segment = t.groups().group2(6).getText();                           
                              
                              if (pdf.StringUtil.hasText(segment))
                                 this.owner.getCurrentWriter().writeEmptyTag("");
                              else {
                                 segment = t.groups().group2(7).getText();

                                 // break character
                                 if (pdf.StringUtil.hasText(segment))
                                    this.writeSymbol(segment.charAt(0),
                                          run.getRunProps().getMargin());
                                 else {
                                    segment = t.groups().group2(9)
                                       .getText();
                                    if (pdf.StringUtil.hasText(segment)) {
                                       // soft hyphen
                                       if (!text
                                             .startsWith(FieldTags.unitSeparator)) {
                                          writeBreak(run.getRunProps());
                                          writeRunStart(run);
                                       }

                                       this.owner.getCurrentWriter().writeEmptyTag(
                                             "w:softHyphen");
                                    } else {
                                       segment = t.groups().group2(8)
                                          .getText();
                                       if (pdf.StringUtil.hasText(segment)) {
                                          // no break hyphen
                                          if (!text
                                                .startsWith(FieldTags.recordSeparator)) {
                                             writeBreak(run.getRunProps());
                                             writeRunStart(run);
                                          }

                                          this.owner.getCurrentWriter().writeEmptyTag(
                                                "w:noBreakHyphen");
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         writeBreak(run.getRunProps());
      }
   }

   /** Ends the current run element.
    * @param props Formatting properties of the run.
    */
   void writeBreak(FormatProperties props) {
      DocxElementWriter writer = owner.getCurrentWriter();

      writer.endElement();

      if (props.hasHeader())
         writer.endElement();
      if (props.hasFooter())
         writer.endElement();
   }

   /** Writes the properties of a run.
    * @param props Formatting to write as run properties.
    * @param store Store passed on to the run properties writer.
    * @param writeFonts If <code>true</code>, the revision ids are written as
    * well.
    */
   void writeRunProps(FormatProperties props,
         IndexedStore store, boolean writeFonts) {
      DocxElementWriter writer = this.owner.getCurrentWriter();

      if (props.hasFooter())
         writer.writeRowProperty(props.getFooter(), this
            .owner.getLevel());
      if (props.hasHeader())
         writer.writeRowProperty(props.getHeader(), this
            .owner.getLevel());

      writer.startElement((writer.isNested()) ? ""
            : "");

      if (writeFonts) {
         writer.writeStringElement("", FormatUtils.
            toHex(props.getAttr(30)));

         if (props.hasAttr(40)) {
            String rsidR = FormatUtils.toHex(props.getAttr(40));

            // rsidR is only written when it differs from the part's id
            if (!pdf.MessageFormatter.areEqual(rsidR, writer.getPartName()))
               writer.writeStringElement("w:rsidR", rsidR);
         }
      }

      RunPropertiesWriter.writeRunPropertiesWithRevisions(props, store, false, this.owner);
   }
}
