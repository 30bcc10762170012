/*
 * Reads one table row element from XML into a ContentNode that is added to the builder. The row
 * works on the result of cloneAttrs of the table properties. For each child element, parseElement
 * dispatches by local name to the readers for property exceptions, row properties, cells and
 * annotations, and it recurses into any other element. A one-slot counter array is shared by every
 * nested call. After the row node is closed with type 6, the counter's final value and the widths
 * go to ColumnWidthUpdater.mergeCellWidths.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class TableParser {
   /**
    * Indexes 0 to 3 in this list select the cases of the switch in parseElement, so the order must
    * match.
    */
   private static final StringIndexMap skipTags = new StringIndexMap(new String[]{"tblPrEx", "trPr", "tc", "annotation"});

   static void parseTable(AbstractDocumentBuilder builder, StyleProperties tableProperties, ArrayList widths) throws IOException, ParserConfigurationException, SAXException {
      // Row properties are read into this result of cloneAttrs, which is passed down to every
      // nested call.
      StyleProperties properties = (StyleProperties)tableProperties.cloneAttrs();
      ContentNode row = new ContentNode(builder.getDocumentContext(), properties);
      builder.addNode(row);
      XmlCursor cursor = builder.getSettings();
      String rowTag = cursor.getLocalName();
      // carries the running counter across child elements
      int[] counter = new int[]{0};

      // Child elements are handled until findElement reports the end of the row's own tag.
      while(cursor.findElement(rowTag)) {
         parseElement(builder, properties, counter);
      }

      // The row node is closed before the column widths are merged using the final counter value.
      builder.endNodeOfType(6);
      ColumnWidthUpdater.mergeCellWidths(widths, row, counter[0]);
   }

   private static void parseElement(AbstractDocumentBuilder builder, StyleProperties properties, int[] counter) throws IOException, ParserConfigurationException, SAXException {
      XmlCursor cursor = builder.getSettings();
      // When the builder reports finished, the element becomes a custom XML node (read with 4);
      // its children are parsed recursively before the node is closed with type 22.
      if (builder.isFinished()) {
         CustomXmlNode node = ElementReader2.readElement(builder, 4);
         builder.addNode(node);

         while(cursor.findElement(node.buildText())) {
            parseElement(builder, properties, counter);
         }

         builder.endNodeOfType(22);
      } else {
         switch (skipTags.indexOf(cursor.getLocalName())) {
            case 0:
               TblPrReader.readTblPrEx(properties, builder);
               break;
            case 1:
               TableRowPropertiesReader.readRowProperties(properties, builder, counter);
               break;
            case 2:
               CellReader.read(builder);
               break;
            case 3:
               AnnotationParser.parseBookmark(builder);
               break;
            default:
               // Any other element is descended into with the same properties and counter, so
               // known children inside wrappers are still handled.
               String tag = cursor.getLocalName();

               while(cursor.findElement(tag)) {
                  parseElement(builder, properties, counter);
               }
         }
      }

   }
}
