package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class StyleNameBlock extends ByteArrayKey
{
  /**
   * Length-prefixed: an unsigned 16-bit byte count, then that many bytes.
   */
  StyleNameBlock(BinaryReader byteSource)
  {
    setBytes(byteSource.readBytes(byteSource.readUnsignedShort()));
  }

  StyleNameBlock(byte[] data)
  {
    super(data);
  }

  void writeTo(BinaryWriter progressSink)
  {
    // The count is written as a short to match the readUnsignedShort prefix.
    progressSink.writeShort((short) getBytes().length);
    progressSink.writeBytes(getBytes());
  }
}
