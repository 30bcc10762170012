/*
 * Walks the children of a master-styles element, passing each master-page element to
 * MasterPageWriter.writePageStyle and skipping every other element.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class MasterStylesParser {
   private static final StringIndexMap masterPageName = new StringIndexMap("master-page");

   static void parseMasterStyles(ImportContext docxImportContext) {
      XmlCursor parser = docxImportContext.getParser();

      while(parser.findElement("master-styles")) {
         if (masterPageName.indexOf(parser.getLocalName()) == 0) {
            MasterPageWriter.writePageStyle(docxImportContext);
         } else {
            parser.skipElement();
         }
      }

   }
}
