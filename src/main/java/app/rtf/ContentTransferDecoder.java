/*
 * Decodes a transfer-encoded body string into bytes written to a ByteStream. decodeBody picks the
 * decoder from the encoding name's position in ENCODINGS: quoted-printable and base64 get their
 * own decoders, while "7bit", "8bit" and the empty name copy characters as bytes. Any other name
 * throws IllegalStateException. parseMediaType separately turns a charset name into an Encoding,
 * giving null for an empty or rejected name.
 */
package app.rtf;

import pdf.ByteStream;
import pdf.EnumEncoder;
import pdf.Encoding;
import pdf.StringIndexMap;
import pdf.StringUtil;

class ContentTransferDecoder
{
  /**
   * The order is the contract for decodeBody's switch: index 0 is quoted-printable, 1 is base64,
   * and 2 to 4 are copied raw.
   */
  private static final StringIndexMap ENCODINGS = new StringIndexMap(new String[] { "quoted-printable", "base64", "7bit", "8bit", "" });
  
  static Encoding parseMediaType(String mediaType) {
    if (mediaType.length() != 0)
      try {
        return Encoding.forName(mediaType);
      } catch (IllegalArgumentException e) {}
    return null;
  }
  
  /**
   * Each "=XY" becomes one byte equal to hexDigitValue(X) * 16 + hexDigitValue(Y), so "=41" writes
   * 4 * 16 + 1 = 65. A lone "=" or "=X" at the very end moves offset to the limit and writes
   * nothing.
   */
  static void decodeQuotedPrintable(ByteStream stream, String text, int offset, int length) {
    int limit = offset + length;
    while (offset < limit) {
      int value;
      char ch = text.charAt(offset);
      if (ch == '=') {
        if (++offset < limit) {
          char ch2 = text.charAt(offset);
          // "=" followed by a line break is a soft line break and produces no output
          if (isLineBreak(ch2)) {
            while (++offset < limit && isLineBreak(text.charAt(offset)));
            // The inner loop has already stepped past every consecutive CR and LF, so continue
            // resumes on the first character after the break.
            continue;
          } 
          if (++offset < limit) {
            char ch3 = text.charAt(offset);
            value = StringUtil.hexDigitValue(ch2) * 16 + StringUtil.hexDigitValue(ch3);
          } else {
            continue;
          } 
        } else {
          continue;
        } 
      } else {
        // Any character other than "=" is written as is, and the byte cast keeps only its low 8
        // bits.
        value = ch;
      } 
      stream.writeByte((byte)value);
      offset++;
    } 
  }
  
  static void decodeBody(ByteStream stream, String text, int offset, int length, String contentEncoding) {
    switch (ENCODINGS.indexOf(contentEncoding)) {
      case 0:
        decodeQuotedPrintable(stream, text, offset, length);
        return;
      case 1:
        decodeBase64(stream, text, offset, length);
        return;
      case 2:
      case 3:
      case 4:
        copyRaw(stream, text, offset, length);
        return;
    } 
    throw new IllegalStateException("Unexpected transfer encoding.");
  }

  private static boolean isLineBreak(char d) {
    return (d == '\r' || d == '\n');
  }
  
  /**
   * Decodes the whole range as one substring, then writes every resulting byte.
   */
  static void decodeBase64(ByteStream stream, String text, int offset, int length) {
    byte[] bytes = EnumEncoder.decode(
        text.substring(offset, offset + length));
    stream.write(bytes, 0, bytes.length);
  }
  
  /**
   * Each char is narrowed to its low byte, so only characters up to 255 come through unchanged.
   */
  private static void copyRaw(ByteStream stream, String text, int offset, int length) {
    int limit = offset + length;
    while (offset < limit)
      stream.writeByte((byte)text.charAt(offset++)); 
  }
}
