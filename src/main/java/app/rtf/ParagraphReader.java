/*
 * Reads a paragraph element's children into a new ParagraphElement that becomes current on the
 * builder, and reports whether any child yielded reachable content. readParagraphs loops over the
 * "p" children. readParagraph dispatches each child by local name to the property reader, the
 * border reader or the generic node reader, and recurses into nested wrappers once the builder is
 * finished. The node closed at the end has type 8.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class ParagraphReader
{
  private static final StringIndexMap tagIndex = new StringIndexMap("pPr", "listPr");

  static boolean readParagraphs(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException
  {
    ParagraphElement paragraph = new ParagraphElement(builder.getDocumentContext());
    builder.changeCurrent(paragraph);
    // Pending work is finished after the paragraph becomes current and before any child is read.
    builder.finishPending();
    XmlCursor cursor = builder.getSettings();
    boolean reachable = false;

    while (cursor.findElement("p"))
    {
      if (readParagraph(builder, paragraph))
      {
        // Once any child reports reachable content, the result stays true.
        reachable = true;
      }
    }
    builder.endNodeOfType(8);
    return reachable;
  }

  private static boolean readParagraph(AbstractDocumentBuilder builder, ParagraphElement paragraph) throws IOException, ParserConfigurationException, SAXException
  {
    boolean reachable = false;
    RtfReader reader = builder.getSettings();

    // A finished builder treats the element as a wrapper of node type 1, reads its children
    // recursively, and closes node type 22. The result is true if any child reports reachable content.
    if (builder.isFinished())
    {
      CustomXmlNode permStart = ElementReader2.readElement(builder, 1);
      builder.addNode(permStart);

      while (reader.findElement(permStart.buildText()))
      {
        reachable |= readParagraph(builder, paragraph);
      }
      builder.endNodeOfType(22);
    }

    else
    {
      int index = tagIndex.indexOf(reader.getLocalName());
      switch (index)
      {
        case 0:
          // Only the pPr case can report reachable content; border lines and other nodes leave the
          // result false.
          reachable = ParagraphPropertyReader.readParagraphProperties(builder, paragraph.getParaProps(), paragraph.getCharProps());
          break;

        case 1:
          ParagraphPropertyReader.readBorderLines(reader, paragraph.getParaProps());
          break;

        default:
          ElementReader.readNode(builder);
      }
    }
    return reachable;
  }
}
