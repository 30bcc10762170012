/*
 * Static helpers for string fields in binary streams, in UTF-16 or code page 1252, plus two
 * subdocument-type mappings. Strings are stored with a 16-bit character count or an 8-bit byte
 * count (writeString and readStringFlagged), with a 32-bit count that includes a terminator (the
 * prefixed methods and readString), or in a fixed-capacity field. Readers and writers pair up by
 * layout, so a change to one side must match the other.
 */
package app.rtf;

class XmlException {

  /**
   * Null becomes empty and text is cut to maxChars. The return value is the number of bytes
   * written, taken from stream positions. For example, "abc" in 1252 with a terminator writes 1 +
   * 3 + 1 = 5 bytes.
   */
  static int writeString(
      String str,
      int maxChars,
      pdf.BinaryWriter d,
      boolean unicode,
      boolean nullTerminate) {
    int startPos = (int) d.getOutput().getPosition();
    if (str == null) {
      str = "";
    }
    if (str.length() > maxChars) {
      str = str.substring(0, maxChars + 0);
    }
    int chars = str.length();
    if (unicode) {
      d.writeShortFromInt(chars);
      d.writeBytes(codec(true).getBytes(str));
      if (nullTerminate) {
        d.writeShortFromInt(0);
      }
    } else {
      // The byte count is capped at 255 so it fits one unsigned byte, and only that many encoded
      // bytes are written.
      int count = ((byte) Math.min(chars, 255)) & 0xff;
      d.writeByte((byte) count);
      d.writeBytesRange(codec(false).getBytes(str), 0, count);
      if (nullTerminate) {
        d.writeByte((byte) 0);
      }
    }
    return ((int) d.getOutput().getPosition()) - startPos;
  }

  /**
   * Always fills exactly capacity bytes: a 2-byte count, up to capacity/2 - 1 characters, then
   * zeros. With capacity 20, "Ann" writes count 3, 6 bytes of text and 12 zeros (2 + 6 + 12 = 20).
   * readUnicodeFixed relies on this fixed width.
   */
  static void writeFixedUnicode(
      String str, pdf.BinaryWriter dout, int capacity) {
    int maxChars = (capacity / 2) - 1;
    int count = Math.min(str.length(), maxChars);
    dout.writeShortFromInt(count);
    byte[] buffer = unicodeCodec.getBytes(str);
    int used = count * 2;
    dout.writeBytesRange(buffer, 0, used);
    int pad = new byte[(capacity - used) - 2].length;
    byte[] padd = new byte[pad];
    dout.writeBytes(padd);
  }

  /**
   * The prefix is the UTF-16 byte length including a two-byte terminator, and the bytes are those
   * of writeUnicode; readString reads this layout back.
   */
  static void writePrefixedCp1252(String str, pdf.BinaryWriter d) {
    int len = byteLength(str);
    d.writeInt(len);
    writeUnicode(str, d);
  }

  /**
   * The prefix counts characters plus the terminator; readPrefixedUnicode doubles it to get bytes.
   */
  static void writePrefixedUnicode(String str, pdf.BinaryWriter d) {
    int len = charCount(str);
    d.writeInt(len);
    writeUnicode(str, d);
  }

  /**
   * Reads length bytes and decodes all but the last, which is taken as the terminator. A length of
   * 0 reads nothing.
   */
  static String readCp1252WithLength(pdf.BinaryReader in, int length) {
    if (length == 0) {
      return "";
    }
    byte[] bytes = in.readBytes(length);
    return cp1252Codec.decodeRange(bytes, 0, length - 1);
  }

  static String readPrefixedCp1252(pdf.BinaryReader d) {
    int neededCount = d.readInt();
    return readCp1252WithLength(d, neededCount);
  }

  /**
   * nchars is a byte count here. The final two bytes are treated as the terminator: "ab" stored
   * with count 3 is read as 6 bytes, of which 4 are decoded.
   */
  static String readUnicodeWithLength(pdf.BinaryReader in, int nchars) {
    if (nchars == 0) {
      return "";
    }
    byte[] bytes = in.readBytes(nchars);
    return unicodeCodec.decodeRange(bytes, 0, nchars - 2);
  }

  static String readPrefixedUnicode(pdf.BinaryReader d) {
    int neededCount = d.readInt();
    return readUnicodeWithLength(d, neededCount * 2);
  }

  /**
   * Mirrors writeString: a 16-bit character count for UTF-16 or an 8-bit byte count otherwise. Any
   * terminator is read and discarded.
   */
  static String readStringFlagged(
      pdf.BinaryReader d, boolean isUtf16, boolean nullTerminated) {
    String str = null;
    if (isUtf16) {
      byte[] bytes = d.readBytes((d.readUnsignedShort() & 0xffff) * 2);
      str = codec(isUtf16).getString(bytes);
      if (nullTerminated) {
        d.readUnsignedShort();
      }
    } else {
      byte[] bytes = d.readBytes(d.readByte() & 0xff);
      str = codec(isUtf16).getString(bytes);
      if (nullTerminated) {
        d.readByte();
      }
    }
    return str;
  }

  static char[] readChars(
      pdf.BinaryReader in, boolean unicode, int nchars) {
    // nchars counts characters, so it is doubled for UTF-16.
    byte[] bytes = in.readBytes(unicode ? nchars * 2 : nchars);
    return codec(unicode).getChars(bytes);
  }

  static String readString(pdf.BinaryReader in) {
    int length = in.readInt();
    if (length == 0) {
      return "";
    }
    return readUnicodeWithLength(in, length);
  }

  /**
   * The buffer has room for one extra character that is never encoded, so the last two bytes stay
   * zero as the terminator.
   */
  static int writeUnicode(String str, pdf.BinaryWriter out) {
    byte[] bytes = new byte[byteLength(str)];
    unicodeCodec.encodeRange(str, 0, str.length(), bytes, 0);
    out.writeBytes(bytes);
    return bytes.length;
  }

  /**
   * Reads at most capacity - 2 bytes of text, then seeks to start + capacity, so the stream always
   * advances by exactly capacity.
   */
  static String readUnicodeFixed(
      pdf.BinaryReader in, int capacity) {
    int start = (int) in.getInput().getPosition();
    int realChars = in.readUnsignedShort() & 0xffff;
    int availableChars = Math.min(realChars * 2, capacity - 2);
    byte[] charData = in.readBytes(availableChars);
    String str = unicodeCodec.getString(charData);
    in.getInput().seek(start + capacity);
    return str;
  }

  /**
   * Maps type 0 to 0 and type 2 to 1; any other type throws.
   */
  static int subdocTypeIndex(int type) {
    int current;
    switch (type) {
      case 0:
        return 0;
      case 2:
        current = 1;
        break;
      default:
        throw new IllegalStateException(
            "Unexpected subdocument type.");
    }
    return current;
  }

  /**
   * Maps type 0 to 5 and type 2 to 6; any other type throws.
   */
  static int textBoxSubdocType(int current) {
    int result;
    switch (current) {
      case 0:
        result = 5;
        break;
      case 2:
        result = 6;
        break;
      default:
        throw new IllegalStateException(
            "Requested text box subdocument type for invalid current subdocument type.");
    }
    return result;
  }

  private static pdf.Encoding unicodeCodec =
      pdf.Encoding.getUnicode();
  private static pdf.Encoding cp1252Codec =
      pdf.Encoding.forCodePage(1252);

  static pdf.Encoding codec(boolean unicode) {
    return unicode ? unicodeCodec : cp1252Codec;
  }

  /**
   * Adds one for the terminator; byteLength doubles this for UTF-16.
   */
  static int charCount(String str) {
    return (str.length() + 1);
  }

  static int byteLength(String str) {
    return (str.length() + 1) * 2;
  }
}
