/*
 * Writes the footnote or endnote properties element of WordprocessingML from four node attributes:
 * position, number format, start number and restart rule. When asked, it follows them with the
 * separator note bodies. The element is written only when at least one of the attributes is
 * present or separators are requested.
 */
package app.rtf;

class NotePropertiesWriter {

   static void writeNoteProps( WordMlWriter writer, int noteType, NodeAttributes attributes, boolean withSeparators ) throws Exception {
      boolean isEndnote = noteType == 1;
      // Endnote properties are stored 100 ids after the footnote ones.
      int offset = isEndnote ? 100 : 0;
      Object position = attributes.getAttr( offset + 2500 );
      Object numberFormat = attributes.getAttr( offset + 2530 );
      Object numberStart = attributes.getAttr( offset + 2520 );
      Object numberRestart = attributes.getAttr( offset + 2510 );
      if( position != null || numberFormat != null || numberStart != null || numberRestart != null || withSeparators ) {
         ElementWriter xml = writer.getWriter();
         xml.startElement( isEndnote ? "w:endnotePr" : "w:footnotePr" );
         if( position != null ) {
            xml.writeStringElement( "w:pos", StyleEnumMapper.formatNotePosition( (Integer)position, false ) );
         }

         // Written whenever the element is, even when numberFormat is null; the mapping then
         // receives null.
         xml.writeStringElement( "w:numFmt", FormatCodes2.numberingName( numberFormat ) );
         if( numberStart != null ) {
            // 1 is passed as the default value for the start number.
            xml.writeIntAttributeIfChanged( "w:numStart", (Integer)numberStart, 1 );
         }

         if( numberRestart != null ) {
            xml.writeStringElement( "w:numRestart", StyleEnumMapper.formatSectionStart( (Integer)numberRestart, false ) );
         }

         if( withSeparators ) {
            // Footnotes use separator types 0 and 1, and endnotes use 3 and 4.
            writeNoteBody( writer, isEndnote, isEndnote ? 3 : 0 );
            writeNoteBody( writer, isEndnote, isEndnote ? 4 : 1 );
         }

         xml.endElement();
      }
   }

   /**
    * Looks up the separator node for the type. When there is none, no note element is written. The
    * node writes its own content through the same writer.
    */
   private static void writeNoteBody( WordMlWriter writer, boolean isEndnote, int separatorType ) throws Exception {
      FieldNode separator = writer.getFormat().getNoteSeparators().getSeparator( separatorType );
      if( separator != null ) {
         ElementWriter xml = writer.getWriter();
         xml.startElement( isEndnote ? "w:endnote" : "w:footnote" );
         xml.writeStringIfChanged( "w:type", FormatCodes2.noteSeparatorName( separatorType, isEndnote ), "normal" );
         separator.accept( writer );
         xml.endElement();
      }

   }
}
