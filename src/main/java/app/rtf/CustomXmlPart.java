/*
 * Reads and writes a custom XML data-store item. read() takes the item ID from the root's
 * attributes, then walks the child elements, adding each schemaRef's uri attribute to the part's
 * properties. write() produces the same shape: a root element, then a schemaRefs wrapper holding
 * one schemaRef element per stored uri. One name-to-index map drives all three readers, so each
 * case number is the position of a name given to that map.
 */
package app.rtf;

import pdf.ByteStream;
import pdf.StringIndexMap;
import pdf.XmlWriter;

class CustomXmlPart
{
  /**
   * Indices follow argument order: 0 is itemID, 1 is schemaRefs, 2 is schemaRef and 3 is uri.
   */
  private static final StringIndexMap tagIndex = new StringIndexMap("itemID", "schemaRefs", "schemaRef", "uri");

  static void read(ByteStream source, BinaryPart part)
  {
    RtfReader reader = new RtfReader(source);

    while (reader.hasMoreAttributes())
      switch (tagIndex.indexOf(reader.getLocalName()))
      {
        case 0:
          part.setId(reader.getText());
      }
    // Moves past the root's attributes before the child elements are scanned.
    reader.advance();

    while (reader.findElement("datastoreItem"))
      switch (tagIndex.indexOf(reader.getLocalName()))
      {
        case 1:
          readSchemaRefs(reader, part);
          break;
        default:
          // An unrecognised child is skipped whole, so the loop resumes at its next sibling.
          reader.skipElement();
      }

  }

  private static void readSchemaRefs(RtfReader reader, BinaryPart part)
  {
    while (reader.findElement("schemaRefs"))
      switch (tagIndex.indexOf(reader.getLocalName()))
      {
        case 2:
          readSchemaRef(reader, part);
          break;
        default:
          reader.skipElement();
      }
  }

  private static void readSchemaRef(RtfReader reader, BinaryPart part)
  {
    // Only the uri attribute is kept; every other attribute is passed over.
    while (reader.hasMoreAttributes())
    {
      switch (tagIndex.indexOf(reader.getLocalName()))
      {
        case 3:
          part.getProperties().add(reader.getText());
      }
    }
  }

  static void write(BinaryPart part, XmlWriter writer)
  {
    writer.startRootElement("ds:datastoreItem");
    writer.writeAttribute("ds:itemID", part.getId());
    writer.writeAttribute("xmlns:ds", "http://schemas.openxmlformats.org/officeDocument/2006/customXml");

    writer.startElement("ds:schemaRefs");

    // Properties are written in stored order, so reading and then writing keeps the uri order.
    for (String uri : (Iterable<String>) part.getProperties())
    {
      writer.startElement("ds:schemaRef");
      writer.writeAttribute("ds:uri", uri);
      writer.endElement("ds:schemaRef");
    }

    writer.endElement("ds:schemaRefs");
    writer.endDocument();
  }
}
