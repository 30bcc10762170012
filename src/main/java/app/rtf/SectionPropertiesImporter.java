/*
 * Imports an ODF section-properties element into a new PrintSettings. The
 * dont-balance-text-columns attribute sets the page setup flag, and each columns child is read by
 * ColumnLayout. The settings go to the holder only when they end up with at least one column.
 * applyBalanceColumns reads the attributes before parseSectionProperties walks the children.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class SectionPropertiesImporter {
   private static final StringIndexMap balanceColumnsName = new StringIndexMap("dont-balance-text-columns", "columns");

   private static void applyBalanceColumns(ImportContext documentImportContext, PrintSettings section) {
      // The flag starts true and is cleared only when the attribute is present with the text
      // "false".
      documentImportContext.getDocumentContext().getPageSetup().setDontBalanceColumns(true);
      XmlCursor parser = documentImportContext.getParser();

      while(parser.hasMoreAttributes()) {
         if (balanceColumnsName.indexOf(parser.getLocalName()) == 0 && "false".equals(parser.getText())) {
            documentImportContext.getDocumentContext().getPageSetup().setDontBalanceColumns(false);
         }
      }

   }

   static void importSectionProperties(ImportContext docxImportContext, ContentHolder2 holder) {
      PrintSettings section = new PrintSettings();
      applyBalanceColumns(docxImportContext, section);
      parseSectionProperties(docxImportContext, section);
      // With zero columns, the holder is left untouched.
      if (section.getColumnCount() > 0) {
         holder.setContent(section);
      }

   }

   static void parseSectionProperties(ImportContext docxImportContext, PrintSettings section) {
      XmlCursor parser = docxImportContext.getParser();

      while(parser.findElement("section-properties")) {
         if (balanceColumnsName.indexOf(parser.getLocalName()) == 1) {
            ColumnLayout.readColumnLayout(docxImportContext, section);
         } else {
            parser.skipElement();
         }
      }

   }
}
