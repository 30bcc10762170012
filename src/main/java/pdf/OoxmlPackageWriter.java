package pdf;

import java.util.Iterator;

/**
 * Reads and writes flat OPC packages whose parts contain either plain XML or
 * binary data.
 */
public class OoxmlPackageWriter extends OpcPackage {
   /**
    * readPart switches on this index: case 0 handles the XML form and case 1 the binary form.
    */
   private static final StringIndexMap partTypeIndex = new StringIndexMap("xmlData", "binaryData");

   /**
    * Creates an empty package.
    */
   public OoxmlPackageWriter() {
   }

   /**
    * Reads the package from the given flat OPC XML stream.
    */
   public OoxmlPackageWriter(ByteStream xmlData) {
      parseFrom(xmlData);
   }

   private static PackagePart readPart(XmlCursor reader) {
      // Each getAttribute call advances the reader, so name, contentType and compression must be
      // read in this order. The compression value is read but discarded.
      String name = reader.getAttribute("name", "");
      String contentType = reader.getAttribute("contentType", "");

      // The compression mode is not used since this format does not compress the
      // data
      reader.getAttribute("compression", "store");
      PackagePart part = new PackagePart(name, contentType);

      // Now read the data itself.
      reader.findElement("part");

      // A data element with any other name leaves the part stream empty.
      switch (partTypeIndex.indexOf(reader.getLocalName())) {
      case 0: {
         // UTF-8 without a byte order mark; the text is markup already, so it goes out raw.
         XmlTextWriter partWriter = new XmlTextWriter(part.getStream(), new BooleanObject(false));

         // Let's see if we can get some text.
         reader.findElement("xmlData");

         // getTextAndSkip also consumes the control and CDATA events that follow the text.
         partWriter.writeRaw(reader.getTextAndSkip());
         partWriter.flush();
         break;
      }
      case 1: {
         // Directly copy the binary content.
         byte[] buffer = EnumEncoder.decode(reader.getRawText());

         part.getStream().write(buffer, 0, buffer.length);
         break;
      }
      }

      // Reset the part stream.
      part.getStream().setOffset(0);

      return part;
   }

   private void parseFrom(ByteStream in) {
      readParts(in);
      // Called only after every part has been read.
      moveToNextEntry();
   }

   private void readParts(ByteStream in) {
      XmlCursor reader = new XmlCursor(in);

      // findElement returns true at every start tag inside the package; elements other than 'part'
      // are skipped whole.
      while (reader.findElement("package")) {
         if (!"part".equals(reader.getLocalName())) {
            reader.skipElement();
            continue;
         }

         PackagePart part = readPart(reader);

         getEntryName().add(part);
      }
   }

   /**
    * Writes the package contents as flat OPC XML to the specified stream.
    */
   @Override
   public void copyTo(ByteStream out) {
      XmlElementWriter writer = new XmlElementWriter(out, true);

      writer.getHeader().setStandalone(true);
      writer.getHeader().setAttribute("mso-application", "progid=\"Word.Document\"");
      writer.startElement("pkg:package");
      writer.writeAttribute("xmlns:pkg", "http://schemas.microsoft.com/office/2006/xmlPackage");

      Iterator iterator = getEntryName().iterator();

      while (iterator.hasNext()) {
         PackagePart part = (PackagePart) iterator.next();

         // The stream gets the same setOffset(0) call readPart uses to reset it, before its
         // content is read.
         part.getStream().setOffset(0);
         writer.startElement("pkg:part");
         writer.writeAttribute("pkg:name", part.getName());
         writer.writeAttribute("pkg:contentType", part.getContentType());

         // Any content type not ending in 'xml' is written as base binary data with compression
         // 'store'. The check is case-sensitive.
         if (!part.getContentType().endsWith("xml")) {
            writer.writeAttribute("pkg:compression", "store");
            writer.startElement("pkg:binaryData");
            writer.writeStream(part.getStream());
         } else {
            // Load the part as text and strip any processing instructions.
            StreamReader sr = new StreamReader(part.getStream());
            String xmlData = sr.getName();
            // The part text is embedded inside another XML document, where an XML declaration may
            // only appear at the very start.
            PatternReplacer replacer = new PatternReplacer("<\\?.*?\\?>");
            xmlData = replacer.replaceAll(xmlData, "");

            // The part's markup goes in as it stands, as the child element of pkg:xmlData.
            writer.startElement("pkg:xmlData");
            writer.finishStartTag();
            writer.writeRaw(xmlData);
         }

         // Closes the data element, then pkg:part.
         writer.endElement();
         writer.endElement();
      }

      writer.endDocument();
   }
}
