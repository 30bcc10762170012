/*
 * For each custom XML part of the writer's format, creates a numbered /customXml/itemN.xml part
 * related to the main part and fills it with the part's raw bytes. It then opens a matching
 * /customXml/itemPropsN.xml properties part related to that item, and CustomXmlPart writes the
 * properties into it. Both counters start at 1.
 */
package app.rtf;

import java.util.Iterator;

import pdf.ByteBuffer2;
import pdf.MessageFormatter;
import pdf.OpcPackage;
import pdf.PackagePart;

class CustomXmlWriter2 {
   static void writeCustomXmlParts(MainDocumentWriter writer) {
      int propsIndex = 1;
      int itemIndex = 1;
      Iterator parts = writer.getFormat().getCustomXmlParts().iterator();

      while(parts.hasNext()) {
         BinaryPart part = (BinaryPart)parts.next();
         OpcPackage opcPackage = writer.getPartWriter();
         PackagePart mainPart = writer.getMainPart();
         Object[] itemArgs = new Object[1];
         int index = itemIndex++;
         itemArgs[0] = Integer.valueOf(index);
         PackagePart itemPart = opcPackage.createRelationship(mainPart, MessageFormatter.format("/customXml/item{0}.xml", itemArgs), "application/xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");
         // index now holds the properties number. Both counters advance once per part, so the
         // third part yields item3.xml and itemProps3.xml.
         index = propsIndex++;
         itemPart.setStream(new ByteBuffer2(part.getData()));
         String[] relationshipIdOut = new String[]{null};
         Object[] propsArgs = new Object[1];
         propsArgs[0] = Integer.valueOf(index);
         DocxElementWriter propsWriter = writer.openPart(itemPart, MessageFormatter.format("/customXml/itemProps{0}.xml", propsArgs), "application/vnd.openxmlformats-officedocument.customXmlProperties+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps", relationshipIdOut);
         String relationshipId = relationshipIdOut[0];
         CustomXmlPart.write(part, propsWriter);
      }

   }
}
