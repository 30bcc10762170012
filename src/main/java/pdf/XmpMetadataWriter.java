package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * This class writes the document info as an XMP metadata stream. The
 * information is obtained from the document context.
 */
public class XmpMetadataWriter extends PdfStream {
   /**
    * Builds the object with the information from the context.
    */
   public XmpMetadataWriter(DocumentContext context) {
      super(context);
   }

   /**
    * Formats the date into an XML element.
    */
   static String formatDateElement(String tagName, DateTime t) {
      // If it is the ZERO date, we just ignore it.
      if (DateTime.areEqual(t, DateTime.NULL_DATE) == false) {
         // 'Z' is appended as is to the formatted value.
         return xmlElementWithAttrs(tagName, "", t.format("s") + "Z");
      }

      return "";
   }

   /**
    * Returns the simple xml element without any attributes.
    */
   static String xmlElement(String tagName, String content) {
      return xmlElementWithAttrs(tagName, "", content);
   }

   /**
    * Formatting the output deliberately in order to produce a reasonably looking
    * XML.
    */
   static String xmlElementWithAttrs(String tagName, String rawAttributes, String content) {
      // Attributes are written only when rawAttributes is not the empty string.
      boolean attrExist = StringUtil.equals(rawAttributes, "") == false;

      // Empty content drops the whole element, and the drop carries up through nesting: dc:title
      // vanishes entirely when its text is empty.
      if (!StringUtil.hasText(content)) {
         return "";
      }

      // A newline is added after the open tag only when the content starts with '<', and before
      // the close tag only when it ends with '>'. So nested elements sit on their own lines while
      // text stays inline. For example, ('a', '', 'x') gives '<a>x</a>' plus a newline.
      return new StringBuilder().append("<").append(tagName).append(attrExist ? (" " + rawAttributes) : "").append(">").append(content.startsWith("<") ? "\n" : "").append(content).append(content.endsWith(">") ? "\n" : "").append("</").append(tagName).append(">\n").toString();
   }

   /**
    * Converts the special XML characters into their XML character representations.
    */
   private static String escapeXml(String value) {
      if (StringUtil.hasText(value) == false) {
         return value;
      }

      // '&' is replaced first so the entities added by the later replacements are not escaped
      // again. Quotes are left as they are, which element content allows.
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   /**
    * Writes the content of the whole document.
    */
   @Override
   public void write(PdfXrefTable table) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // The UTF-8 byte order mark, decoded to text, becomes the begin attribute of the xpacket
      // header.
      String utf8Bom = Encoding.getUtf8().getString(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
      String xmlDef = StringUtil.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[] { utf8Bom }); 
      DocumentInfo info = document.getDescriptors();
      // Each info getter feeds the element it is paired with here. The pdfaid part and conformance
      // values are constant, and every other element vanishes when its value is empty.
      String content = xmlDef + xmlElementWithAttrs("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", xmlElementWithAttrs("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"", formatDateElement("xmp:CreateDate", info.getCreationTime()) + formatDateElement("xmp:ModifyDate", info.getLastSavedTime()) + xmlElementWithAttrs("xmp:CreatorTool", "", escapeXml(info.getApplicationName()))) + xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"", xmlElement("dc:format", "application/pdf") + xmlElement("dc:title", xmlElement("rdf:Alt", xmlElementWithAttrs("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle())))) + xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(info.getAuthor())))) + xmlElement("dc:description", xmlElement("rdf:Alt", xmlElementWithAttrs("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject()))))) + xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"", xmlElement("pdf:Keywords", escapeXml(info.getKeywords())) + xmlElement("pdf:Producer", escapeXml(info.getProducer()))) + xmlElementWithAttrs("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"", xmlElement("pdfaid:part", "1") + xmlElement("pdfaid:conformance", "B")))) + "<?xpacket end=\"w\"?>\n";
      byte[] contentBytes = Encoding.getUtf8().getBytes(content);

      // The packet bytes are written into the stream before super.write emits it.
      writeBytes(contentBytes, 0, contentBytes.length);

      super.write(table);
   }

   /**
    * Writes the metadata entries to the PDF.
    */
   @Override
   void beforeWrite(PdfXrefTable table) {
      // These dictionary entries mark the stream as an XML metadata stream in the PDF.
      table.writeKeyValue("/Type", "/Metadata");
      table.writeKeyValue("/Subtype", "/XML");
   }
}
