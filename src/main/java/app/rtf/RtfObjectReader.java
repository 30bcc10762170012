/*
 * Reads a binary merge-field description into a TextSettings object and its extras. read must be
 * called first because it stores the reader, header, name table and settings in fields that every
 * helper uses. It reads the merge header block, preferring the newer header over the older one,
 * and then walks the control entries in the merge data region until the stream reaches that
 * region's end. Each control entry dispatches on its code, and codes 21 and 22 lead into lists of
 * property records that each end with a zero code.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.Encoding;
import pdf.StringUtil;

/**
 *  Reads binary field data into the text settings.
 */
class RtfObjectReader
{
  private BinaryReader reader;
  private FileInformationBlock header;
  private StringRegistry nameTable;
  private TextSettings settings;

  /**
   *  Reads a list of format entries.
   */
  private void readEntries(int offset)
  {
    int entryOffset = (int)reader.getStream().position();

    // Header of the list; only styleCount decides how many records follow.
    short entryCount = reader.readShort();
    short type = reader.readShort();
    int styleCount = reader.readInt();
    short reserved = reader.readShort();
    // The value -1 means an extra four-byte value follows, which is skipped.
    short namesOffset = reader.readShort();

    // -1 means a 4 byte value follows
    if (namesOffset == -1)
      reader.readInt();

    for (int i = 0; i < styleCount; i++)
    {
      readParagraphProps();
    }
  }

  /**
   *  Reads the field data block.
   */
  private void readBlock(int startOffset, int size)
  {
    // A zero size means the block is absent, so nothing is read and the settings keep their
    // values.
    if (size == 0)
      return;

    reader.getStream().seek(startOffset);
    // The end position bounds the optional name strings and the trailing depth value.
    int endPosition = startOffset + size;

    short flags = reader.readShort();

    boolean isSmartTag = (flags & 1) != 0;

    // 2 = left part present
    int leftPart = flags & 2;
    // 4 = right part present
    int rightPart = flags & 4;

    // Bits 3 to 6 hold the depth (0 to 15), and bits 13 to 15 hold the order (0 to 7); for
    // example, flags 0x2016 gives depth 2, order 1, and both parts present.
    settings.setDepth((flags & 0x78) >> 3);
    settings.setEnabled((flags & 0x400) == 0);
    settings.setOrder((flags & 0xe000) >> 13);

    // The right index byte comes before the left one.
    int rightArrayIndex = reader.readUnsignedByte() & 255;
    int leftArrayIndex = reader.readUnsignedByte() & 255;

    settings.setLevel( (int)(int)reader.readInt() );

    // two headers; each part picks one by its index byte
    FrameHeader[] h =  new FrameHeader[2];
    // Both headers are always read, so the stream position is the same whatever parts are present.
    h[0] = new FrameHeader(reader);
    h[1] = new FrameHeader(reader);

    if (leftPart != 0)
    {
      if (leftArrayIndex >= h.length)
        throw new IllegalStateException("Unexpected frame header index.");

      // specified by arrayIndex
      FrameHeader header = h[leftArrayIndex];
      settings.setIndex(header.styleId);
      settings.setAlt(this.nameTable.findName( header.colour));
      settings.setVisible(header.hasTop);
      // Size limits are taken only when the style id is 0; for the right part this checks the id
      // set by the left part, if any.
      if (settings.getIndex() == 0)
      {
        settings.setMaxSize(header.width);
        settings.setMinLength(header.space);
      }
    }
    if (rightPart != 0)
    {
      if (rightArrayIndex >= h.length)
        throw new IllegalStateException("Unexpected frame header index.");

      FrameHeader header = h[rightArrayIndex];
      String newName = this.nameTable.findName(header.colour );
      settings.setName(newName);
      if (settings.getIndex() == 0)
      {
        settings.setMaxLength(header.width);
        settings.setMinCount(header.space);
      }
    }

    short flags2 = reader.readShort();

    settings.setHidden( (flags2 & 1) != 0);

    // Bits 1 and 2 give a count from 1 to 4; for example, flags2 6 gives count 4.
    int ivaltype = (flags2 & 6) >> 1;

    // starting from 1
    ivaltype++;
    settings.setCount(ivaltype);

    int ival = flags2 & 8;

    int ivalH = flags2 & 16;

    int ival6 = flags2 & 64;

    int ivalupdate = flags2 & 128;

    boolean isLocked = ((ivalH != 0) || (ivalupdate != 0));
    // Passes true only when both bit 16 and bit 128 are clear.
    settings.setLocked(!isLocked);

    short titleStartOffset = reader.readShort();
    short titleEndOffset = reader.readShort();

    // titleEndOffset serves as the length of the description string.
    String fieldText = XmlException.readUnicodeWithLength(reader , titleEndOffset);
    settings.setDescription(fieldText) ;

    if (titleStartOffset != 0)
    {
      ArrayList<String> nameParts = new ArrayList<String>();

      // Splits the rest of the block into strings; indexes 0, 2 and 3 are used, so fewer than four
      // strings throws.
      StringListWriter.writeRange(reader, (int) (reader.getStream().position ()), endPosition - (int) (reader.getStream().position ()),
          nameParts
      );
      settings.setText(nameParts.get(0));

      String title2 = nameParts.get(1);
      settings.setTitle(nameParts.get(2));
      settings.setLabel(nameParts.get(3)) ;
    }
    // A trailing int, when bytes remain, replaces the depth taken from the flags.
    if (reader.getStream(). position() < endPosition)
    {
      int newStyle = (int)reader.readInt();

      settings.setDepth( newStyle);
    }
  }

  /**
   *  Reads one control entry of the block.
   */
  private void readControlWord()
  {
    short controlCode = reader.readShort();
    // A length of -1 means the real length follows as a four-byte int.
    int controlParam = reader.readShort();

    if (controlParam == -1)
      controlParam = (int)reader.readInt();
    int startPos = (int)reader.getStream().position();
    MailMergeData rtfFieldInfo = settings.getExtras();

    switch (controlCode)
    {
      case 0:
        // Codes 0 to 2 decode controlParam bytes with the Unicode encoding.
        String labelStart = this.readString(controlParam);
        rtfFieldInfo.setSuffix(labelStart);
        break;
      case 1:
        String initalText = this.readString(controlParam);
        rtfFieldInfo.setAlternateName(initalText);
        break;
      case 2:
        String trailingText = this.readString(controlParam);
        rtfFieldInfo.setFontName(trailingText);
        break;
      case 16:
        // Codes 16 to 18 read a fixed width, not controlParam bytes.
        int transitionCount = (int)reader.readInt();
        rtfFieldInfo.setOutlineLevel(transitionCount);
        break;
      case 17:
        char fillChar = (char)reader.readShort();
        // char code
        rtfFieldInfo.setFillCharacter(fillChar);
        break;
      case 18:
        boolean needsLeadingSpace = reader.readInt() != 0 ;
        rtfFieldInfo.setEnabled(needsLeadingSpace);
        break;
      case 21:
        readEntries(controlParam);
        return;
      case 22:
        readNestedList(controlParam);
        return;
      default:
        // Unknown codes are skipped by their length, so later entries stay aligned.
        reader.readBytes(controlParam);
        return;
    }
  }

  private void readNestedList(int length)
  {
    int entryOffset = (int)reader.getStream().position();

    short entryCount = reader.readShort();
    short type = reader.readShort();
    int itemCount = reader.readInt();
    short reserved = reader.readShort();

    // -1 means a 4 byte value follows
    if (reader.readShort() == -1)
      reader.readInt();

    for (int i = 0; i < itemCount; i++)
    {
      // The position in the list is passed on and selects the font keyword.
      readCellProps(i);
    }
  }

  private void readParagraphProps()
  {
    FormatOptions options = new FormatOptions();
    // Reads code and length pairs until a zero code, skipping unknown codes by length.
    while (true)
    {
      short code = reader.readShort();
      short length = reader.readShort();
      if (code == 0)
      {
        break;
      }
      switch (code)
      {
        case 1:
          int val = readIntOfSize(length);
          options.setEnabled(val != 0);
          continue;
        case 2:
          options.setOffset( readIntOfSize(length));
          continue;
        case 3:
          // Code 3 always reads four bytes, whatever length says.
          options.setLevel((int) reader.readInt());
          continue;
        case 4:
          byte[] data = reader.readBytes(length);
          options.setData( data );
          continue;
        default:
          reader.readBytes(length);
          continue;
      }
    }

    // Records with neither a level nor data are dropped.
    if ((options.getLevel() != 0) || (options.getData() != null))
    {
      this.settings.getExtras().getFormats().add(options);
    }
  }

  private void readCellProps(int rowIndex)
  {
    LocaleSettings fi = new LocaleSettings();

    while (true)
    {
      short code = reader.readShort();
      int length = reader.readShort();

      if (code == 0)
        break;

      switch (code)
      {
        case 1:
          int val = readIntOfSize(length);
          // Code 1 must hold the value 1, otherwise reading fails.
          if (val != 1)
          {
            throw new IllegalStateException ( "xxx");
          }
          continue;
        case 2:
          fi.setAltText( readString(length));
          continue;
        case 3:
          // The string is read to advance the stream; the name comes from the list position
          // instead.
          String fontName = readString(length);
          fi.setFontName( MailMergeNames.keywordForCode(rowIndex));
          continue;
        case 4:
          fi.setZoomLevel( readIntOfSize(length));
          continue;
        default:
          reader.readBytes(length);
          continue;
      }
    }

    // An empty alt text resets the revision to 0.
    if (StringUtil.isEmpty(fi.getAltText()))
    {
      fi.setRevision(0);
    }

    settings.getExtras().getFontList().indexOf(fi);
  }

  private String readString(int length)
  {
    return Encoding.getUnicode().getString(reader.readBytes(length));
  }

  private int readIntOfSize(int length)
  {
    switch (length)
    {
      case 1:
        return reader.readUnsignedByte();
      case 2:
        // Two-byte values are signed, so 0xFFFF reads as -1; sizes other than 1, 2 or 4 throw.
        return reader.readShort();
      case 4:
        return (int)reader.readInt();
      default:
        throw new IllegalStateException ( "Unexpected integer size.");
    }
  }

  /**
   *  Reads contents of the entries to internal storage.
   */
  void read(BinaryReader reader,
      FileInformationBlock info,
      StringRegistry names,
      TextSettings settings)
  {
    this.reader = reader;
    this.header = info;
    this.nameTable = names;
    this.settings = settings;

    // The older header is used only when the newer one has zero length.
    if (header.mergeHeaderLength > 0)
      readBlock(header.mergeHeaderOffset, header.mergeHeaderLength);
    else if (header.oldMergeHeaderLength > 0)
      readBlock(header.oldMergeHeaderOffset, header.oldMergeHeaderLength);

    // read the control entries block
    alignToBlockEnd();
  }

  private void alignToBlockEnd()
  {
    if (header.mergeDataLength == 0)
      return;

    reader.getStream().seek(header.mergeDataOffset);
    int endPos = header.mergeDataOffset + header.mergeDataLength;

    // Each control word advances the stream, so the loop ends once the region is consumed.
    while (reader.getStream().position() < endPos)
    {
      this.readControlWord();
    }
  }
}
