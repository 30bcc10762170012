/*
 * Reads a page-layout element into a ContextState. It takes the name attribute first, then reads
 * child elements for column layout and for header and footer properties. Finally it registers the
 * state through the import context's list styles, scoped by whether the reader is inside text.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class PageLayoutReader {
   /**
    * One table serves both attribute names and child element names; the switch below and
    * readLayoutAttributes depend on these index positions.
    */
   private static final StringIndexMap layoutAttributes = new StringIndexMap(new String[]{"page-layout-properties", "header-style", "footer-style", "name", "page-usage"});

   static void parsePageLayout(ImportContext odtReader) {
      XmlCursor xml = odtReader.getParser();
      ContextState layout = new ContextState();
      readLayoutAttributes(odtReader, layout);

      while(xml.findElement("page-layout")) {
         int index = layoutAttributes.indexOf(xml.getLocalName());
         switch (index) {
            case 0:
               ColumnLayout.applyLayout(odtReader, layout);
               break;
            case 1:
               layout.setFirst(HeaderFooterReader2.readHeaderFooterProperties(odtReader, xml.getLocalName()));
               break;
            case 2:
               layout.setLast(HeaderFooterReader2.readHeaderFooterProperties(odtReader, xml.getLocalName()));
               break;
            // Unrecognised children, including ones named like the attribute entries, are skipped.
            default:
               xml.skipElement();
         }
      }

      odtReader.getListStyles().indexOf(layout, odtReader.isInText(), true);
   }

   private static void readLayoutAttributes(ImportContext odtReader, ContextState layout) {
      XmlCursor xml = odtReader.getParser();

      // Only the name attribute, index 3, is stored; any other attribute is ignored.
      while(xml.hasMoreAttributes()) {
         int id = layoutAttributes.indexOf(xml.getLocalName());
         if (id == 3) {
            layout.setName(xml.getText());
         }
      }

   }
}
