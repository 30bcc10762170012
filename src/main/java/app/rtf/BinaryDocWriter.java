/*
 * Writes a document's optional tables into one binary block. write() records the start offset and
 * emits a leading marker byte. It then writes the sections in a fixed order, emits a closing byte,
 * and returns the number of bytes written. The footer, header and revision sections fill two
 * shared accumulators, stringList and names, and the bookmark and names sections write those
 * accumulators out, so those two must run after the sections that fill them. Each section is
 * skipped when it has nothing to write; otherwise it starts with a tag byte.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.BinaryWriter;
import pdf.ListUtils;

class BinaryDocWriter
{
  private Document2 document;
  private BinaryWriter writer;
  /**
   * Filled by writeFonts and writeStrings. Each descriptor records the pool size just before its
   * own entry is added, so that size serves as the entry's position.
   */
  private PackedStringList stringList = new PackedStringList();
  /**
   * Collects upper-cased revision text, and is also handed to each EntryCodec. writeNames writes
   * it with each entry's list position as its index.
   */
  private ArrayList names = new ArrayList();

  private void writeLists()
  {
    if (!this.document.hasFooters())
    {
      return;
    }
    // The tag byte 4 is followed by the footer count, then one encoded entry per footer.
    this.writer.writeByte((byte)4);
    this.writer.writeInt(this.document.getFooters().size());

    for (LayoutMetrics metrics : (ArrayList<LayoutMetrics>) this.document.getFooters())
    {
      EntryCodec codec = new EntryCodec(metrics, this.names);
      codec.write(this.writer);
    }
  }

  private void writeFonts()
  {
    if (!this.document.hasHeaders())
    {
      return;
    }
    this.writer.writeByte((byte)2);
    this.writer.writeInt(this.document.getHeaders().size());

    for (TaggedBytes payload : (ArrayList<TaggedBytes>) this.document.getHeaders())
    {
      PropertyFlags descriptor = new PropertyFlags();
      // A zero flags value marks the descriptor enabled and adds nothing to the pool. Otherwise
      // flags become the index and the current pool size becomes the type: with 3 entries already
      // pooled, the type is 3 and the payload becomes entry 3.
      descriptor.enabled = (payload.flags == 0);
      if (!descriptor.enabled)
      {
        descriptor.index = payload.flags;
        descriptor.type = this.stringList.size();
        this.stringList.addBytes(payload.data);
      }
      descriptor.write(this.writer);
    }
  }

  private void writeStrings()
  {
    if ((this.document.getRevisions() != null) && 
      (this.document.getRevisions().size() != 0))
    {
      this.writer.writeByte((byte)1);
      this.writer.writeInt(this.document.getRevisions().size());

      for (String body : (ArrayList<String>) this.document.getRevisions())
      {
        PlaceableHeader header = new PlaceableHeader();
        // left records the name slot and top records the string-pool slot, each read before its
        // append, so both point at this body's own entries.
        header.left = this.names.size();
        ListUtils.append(this.names, body.toUpperCase());
        header.top = this.stringList.size();
        this.stringList.addString(body);
        header.writeTo(this.writer);
      }
    }
  }

  private void writeBookmarks()
  {
    // Entries exist only if earlier sections added them, so this call must stay after writeLists,
    // writeFonts and writeStrings.
    if (this.stringList.size() == 0)
    {
      return;
    }
    this.writer.writeByte((byte)16);
    this.stringList.writeTo(this.writer);
  }

  private void writeNames()
  {
    int count = this.names.size();

    if (count == 0)
    {
      return;
    }
    this.writer.writeByte((byte)17);
    // The count and each index are written as shorts through writeShortFromInt.
    this.writer.writeShortFromInt(count);
    int index = 0;
    for (String name : (ArrayList<String>) this.names)
    {
      // Each name is preceded by its zero-based position in the list.
      this.writer.writeShortFromInt(index);
      XmlException.writeString(name, 255, this.writer, true, true);
      index++;
    }
  }

  private void writeBlob()
  {
    MailMergeRecordReader recordReader = new MailMergeRecordReader();
    // The macros are parsed with the current output offset passed in. A null result writes
    // nothing.
    byte[] payload = recordReader.parseCopy(this.document.getMacros(), (int)this.writer.getOutput().getOffset());
    if (payload == null)
    {
      return;
    }
    this.writer.writeBytes(payload);
  }

  int write(Document2 doc, BinaryWriter w)
  {
    // Returns 0 when the document has neither numbering nor any optional part. In that case
    // nothing is written and the document is not stored.
    if ((!doc.hasNumbering()) && (!doc.hasAnyOptionalParts()))
    {
      return 0;
    }
    this.document = doc;
    this.writer = w;
    // The offset is captured before the leading -1 byte, so the returned size counts both marker
    // bytes. For example, start 100 and end 140 returns 40.
    int start = (int)w.getOutput().getOffset();
    w.writeByte((byte)-1);
    writeLists();
    writeFonts();
    writeStrings();
    writeBookmarks();
    writeNames();
    writeBlob();
    w.writeByte((byte)64);
    return (int)w.getOutput().getOffset() - start;
  }
}
