package app.rtf;

import java.util.Iterator;

import pdf.PackagePart;
import pdf.Relationship;
import pdf.StringUtil;

class CustomXmlLoader {
  static void readCustomXmlParts(MainDocumentPart mainPart) {
    PackagePart part = mainPart.getPackagePart();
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
  
  private static void readCustomXmlPart(MainDocumentPart mainPart, String partUrl) {
    PackagePart partProps = mainPart.getPart(partUrl);
    Marker marker = new Marker();
    marker.setPath(StringUtil.normalize(partProps.getName()));
    PackagePart itemPart = mainPart.findRelatedPart(partProps, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
    // A custom XML part with no related customXmlProps part is dropped: its marker is built but
    // never added to the context.
    if (itemPart == null)
      return; 
    CustomXmlPart.read(itemPart.getName(), marker);
    mainPart.getContext().getCustomXmlParts().add(marker);
  }
}
