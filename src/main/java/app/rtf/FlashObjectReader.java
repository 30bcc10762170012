/*
 * Writes a document as Flash content, with the MIME type "application/x-shockwave-flash".
 * writeFrame must run first, since it builds the SwfDocumentWriter that the other two methods use.
 * writeRecord then passes each packet to that writer, and finish writes the whole document.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.DocumentInfo;
import pdf.GroupItem;
import pdf.Node2;
import pdf.SwfDocumentWriter;

class FlashObjectReader extends AbstractPieceWriter
{
  private SwfDocumentWriter flashReader;

  @Override
  protected ContentType finish() throws Exception
  {
    flashReader.writeDocument();
    return new ContentType(
            "application/x-shockwave-flash");
  }

  @Override
  protected void writeRecord(GroupItem packet)
      throws IOException, ClassNotFoundException,
      IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException
  {
    // The cast throws ClassCastException for any GroupItem that is not a Node2.
    flashReader.visit((Node2) packet);
  }

  @Override
  protected void writeFrame(ListBuilder reader,
      DocumentInfo document) throws IOException
  {
    DefaultTextStyle ctx;
    // The list builder's context must be a DefaultTextStyle or this cast throws; its style
    // properties configure the writer.
    ctx = (DefaultTextStyle) reader.context;
    flashReader = new SwfDocumentWriter(reader.reader,
        document, ctx.toStyleProps());
  }
}
