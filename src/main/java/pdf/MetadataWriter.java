/*
 * Serialises document info as an RDF/XML description with Dublin Core fields and writes it as one
 * length-prefixed tag to the SWF output.
 */
package pdf;

class MetadataWriter extends PathWriter {
  public MetadataWriter(SwfWriter writer) {
    super(writer);
  }

  private static String buildRdfXml(DocumentInfo info) {
    ByteBuffer2 buffer = new ByteBuffer2();
    try {
      Encoding encoding = new BooleanObject(false);
      XmlWriter xml = new XmlWriter(buffer, encoding, false);
      xml.startRootElement("rdf:RDF");
      xml.writeAttribute("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
      xml.startElement("rdf:Description");
      xml.writeAttribute("rdf:about", "");
      xml.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1");
      xml.writeTextElement("dc:format", "application/x-shockwave-flash");
      xml.writeTextElement("dc:title", info.getTitle());
      xml.writeTextElement("dc:description", info.getComments());
      xml.writeTextElement("dc:publisher", info.getProducer());
      xml.writeTextElement("dc:creator", info.getApplicationName());
      xml.writeTextElement("dc:date", info.getCreationTime().toDateString());
      xml.endElement();
      xml.endDocument();
      // The same encoding object that wrote the bytes decodes them, and the finally block closes
      // the buffer even when writing fails.
      return encoding.getString(buffer.toByteArray());
    } finally {
      buffer.close();
    }
  }

  public void writeMetadata(DocumentInfo info) {
    LengthPrefixedWriter tag = new LengthPrefixedWriter(getSwfWriter());
    // The XML must be written between reserveLength and writeLength so that it lies inside the
    // reserved tag.
    tag.reserveLength();
    getOutput().writeString(buildRdfXml(info));
    tag.writeLength(77);
  }
}
