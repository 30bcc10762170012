package app.rtf;

import java.util.Iterator;

import pdf.PackagePart;
import pdf.Relationship;
import pdf.StringUtil;

class CustomXmlLoader {
  static void readCustomXmlParts(MainDocumentPart mainPart) {
    PackagePart part = mainPart.getMainPart();
    // Only relationships of the customXml type are followed; every other relationship of the main
    // part is ignored.
    for (Iterator it = part.getRelationships().iterator(); it.hasNext(); ) {
      Relationship rel = (Relationship)it.next();
      if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml".equals(rel.getType())) {
        String partUrl = part.resolveTarget(rel);
        readCustomXmlPart(mainPart, partUrl);
      }
    }
  }

  /**
   * The part's bytes become the custom XML part's data; its customXmlProps part gives the item id
   * and the schema references.
   */
  private static void readCustomXmlPart(MainDocumentPart mainPart, String partUrl) {
    PackagePart dataPart = mainPart.findPart(partUrl);
    if (dataPart == null)
      return;
    BinaryPart customPart = new BinaryPart();
    customPart.setData(StringUtil.toBytes(dataPart.getStream()));
    PackagePart itemPart = mainPart.findRelatedPart(dataPart, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
    // A custom XML part with no related customXmlProps part is dropped.
    if (itemPart == null)
      return;
    itemPart.getStream().seek(0);
    CustomXmlPart.read(itemPart.getStream(), customPart);
    mainPart.getContext().getCustomXmlParts().add(customPart);
  }
}
