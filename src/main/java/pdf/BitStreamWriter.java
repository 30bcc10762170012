/*
 * Packs bit fields, high bit first, into a pending byte and sends each byte to a BinaryWriter once
 * eight bits are used or a caller asks to align. Signed, fixed-point, quad, point and matrix
 * records are built from writeBitField and writeBit. The byte-level writes (writeRaw, writeShort,
 * writeByte, writeBytes, writeRgb, writeString) go straight to the output and leave pending bits
 * alone, so a flush has to come first, as in writePreview.
 */
package pdf;

public class BitStreamWriter {
  /**
   * Bits fill from the high end. bitCount counts used positions from 0 to 8, and alignIfFull
   * flushes at 8.
   */
  private byte currentByte;

  private int bitCount;

  private BinaryWriter output;

  public BitStreamWriter(ByteStream stream) {
    this.output = new BinaryWriter(stream);
  }

  /**
   * Adds one sign bit to the width of the largest absolute value.
   */
  public static int bitsNeeded(int[] values) {
    long[] longs = new long[values.length];
    for (int i = 0; i < values.length; i++)
      longs[i] = Math.abs(values[i]);
    return bitsNeeded(longs) + 1;
  }

  /**
   * The first element seeds the maximum, so an empty array throws. Width is the truncated
   * logBase(max, 2) plus one, or 1 when max has no low 32 bits set: a max of 5 gives 2 + 1 = 3.
   */
  public static int bitsNeeded(long[] values) {
    int bits = 0;
    long max = values[0];
    for (int i = 0; i < values.length; i++)
      max = Math.max(max, values[i]);
    if ((max & 0xFFFFFFFFL) > 0L)
      bits = (int)MathUtils.logBase(max, 2.0D);
    bits++;
    return bits;
  }

  /**
   * Puts the value's low count bits right after the used bits and splits them across bytes. With 6
   * bits used and count 5, two bits finish the byte, which is flushed, and three start the next.
   */
  private void writeBits(byte value, int count, boolean align) {
    while (count > 0) {
      this.currentByte = (byte)(this.currentByte | (byte)(((value & 0xFF) << 8 - count) >> this.bitCount));
      int used = count < 8 - this.bitCount ? count : (8 - this.bitCount);
      this.bitCount += used;
      count -= used;
      alignIfFull(false);
    }
    alignIfFull(align);
  }

  private void writePoint(float x, float y) {
    if (x < 0.0F)
      x -= 1.0F;
    if (y < 0.0F)
      y -= 1.0F;
    int xi = (int)x;
    int yi = (int)y;
    int bits = bitsNeeded(new int[] { xi, yi }) + 16;
    writeBitField(bits, 5, false);
    writeFixed(x, bits, false);
    writeFixed(y, bits, false);
  }

  private void alignIfFull(boolean align) {
    if (align && this.bitCount != 0 || this.bitCount == 8)
      flush();
  }

  /**
   * Unused low bits are already zero, so the partial byte goes out zero-padded and the next bit
   * starts a fresh byte.
   */
  public void flush() {
    if (this.bitCount != 0) {
      if (this.bitCount != 8)
        writeBitField(0, 8 - this.bitCount - 1, false);
      this.output.writeByte(this.currentByte);
      this.currentByte = 0;
      this.bitCount = 0;
    }
  }

  /**
   * Writes 16.16 fixed point: the integer part signed in length − 16 bits, then 16 fraction bits.
   * For −1.25, value becomes 2147483646.75, intPart 2147483646, floatPart 0.75 × 65536 = 49152,
   * and intValue 2147483646 − Integer.MAX_VALUE = −1.
   */
  public void writeFixed(double value, int length, boolean align) {
    if (length < 17)
      throw new IllegalArgumentException("length cannot be less than 18");
    boolean negative;
    int intValue;
    if (value < 0.0D) {
      negative = true;
    } else {
      negative = false;
    }
    if (negative)
      value = value + 2.147483647E9D + 1.0D;
    int intPart = (int)value;
    int floatPart = (int)((value - intPart) * 65536.0D);
    if (negative) {
      intValue = intPart - Integer.MAX_VALUE;
    } else {
      intValue = intPart;
    }
    writeSignedValue(intValue, length - 16, false);
    writeBitField(floatPart, 16, false);
    alignIfFull(align);
  }

  public void writeRaw(int value) {
    this.output.writeInt(value);
  }

  public void writeOpAndValue(int op, int value) {
    writeShort((short)(0 | op << 6 | 0x3F));
    writeRaw(value);
  }

  public void writeQuad(int first, int second, int third, int fourth) {
    int bits = bitsNeeded(new int[] { first, second, third, fourth });
    writeBitField(bits, 5, false);
    writeSignedValue(first, bits, false);
    writeSignedValue(second, bits, false);
    writeSignedValue(third, bits, false);
    writeSignedValue(fourth, bits, true);
  }

  /**
   * Writes a sign bit, then the low count − 1 bits of the two's complement. For −3 in 4 bits this
   * is 1, then 0xFFFFFFFD & 0b111 = 101. With count 1 or less only the sign bit is written.
   */
  public void writeSignedValue(int value, int count, boolean align) {
    writeBit((value < 0), false);
    if (count <= 1)
      return;
    writeBitField((int)((value < 0) ? (0xFFFFFFFFL >> 32 - count + 1 & value + 4294967295L + 1L) : Math.abs(value)), count - 1, align);
  }

  public void writeRgb(ArgbColor color) {
    this.output.writeByte((byte)color.getRed());
    this.output.writeByte((byte)color.getGreen());
    this.output.writeByte((byte)color.getBlue());
  }

  public void writeMatrix(AffineMatrix matrix) {
    boolean hasScale;
    // Scale is written only when it differs from 1 and shear only when it differs from 0, each
    // behind a flag bit. The rounded translation always follows and ends aligned.
    if (matrix.getScaleX() == 1.0F && matrix.getScaleY() == 1.0F) {
      hasScale = false;
    } else {
      hasScale = true;
    }
    boolean hasShear;
    if (matrix.getShearX() == 0.0F && matrix.getShearY() == 0.0F) {
      hasShear = false;
    } else {
      hasShear = true;
    }
    writeBit(hasScale, false);
    if (hasScale)
      writePoint(matrix.getScaleX(), matrix.getScaleY());
    writeBit(hasShear, false);
    if (hasShear)
      writePoint(matrix.getShearX(), matrix.getShearY());
    int tx = StringUtil.round(matrix.getTranslateX());
    int ty = StringUtil.round(matrix.getTranslateY());
    int bits = bitsNeeded(new int[] { tx, ty });
    writeBitField(bits, 5, false);
    writeSignedValue(tx, bits, false);
    writeSignedValue(ty, bits, true);
  }

  public void writeString(String value) {
    byte[] bytes = Encoding.getUtf8().getBytes(value);
    this.output.writeBytes(bytes);
    this.output.writeByte((byte)0);
  }

  public void writeBit(boolean value, boolean align) {
    // Counting first puts a byte's first bit at 0x80. The flush at 8 keeps bitCount below 8 on
    // entry.
    this.bitCount++;
    if (value == true)
      this.currentByte = (byte)(this.currentByte | (byte)(1 << 8 - this.bitCount));
    alignIfFull(align);
  }

  /**
   * The preview's records, whole, after any pending bits.
   */
  public void writePreview(byte[] records) {
    flush();
    writeBytes(records);
  }

  public void writeBytes(byte[] bytes) {
    this.output.writeBytes(bytes);
  }

  public BinaryWriter getOutput() {
    return this.output;
  }

  public void writeShort(int value) {
    this.output.writeShort((short)value);
  }

  public void writeBitField(int value, int bitCount, boolean align) {
    // Bytes go out from index byteCount − 1 down to 0, and the first carries the partial width.
    // For 12 bits, byteCount is 2: four bits come from bytes[1], then eight from bytes[0]. A count
    // of zero writes nothing.
    int byteCount = bitCount / 8 + ((bitCount % 8 > 0) ? 1 : 0);
    int firstByteBits = bitCount + 8 - byteCount * 8;
    byte[] bytes = new byte[4];
    StringUtil.putInt(value, bytes, 0);
    int lastByte = byteCount - 1;
    for (int loop = lastByte; loop >= 0; loop--) {
      if (loop == lastByte) {
        writeBits(bytes[loop], firstByteBits, false);
      } else {
        writeBits(bytes[loop], 8, false);
      }
    }
    alignIfFull(align);
  }

  public void writeRgbWithAlpha(ArgbColor color) {
    writeRgb(color);
    this.output.writeByte((byte)color.getAlpha());
  }

  public void writeByte(int value) {
    this.output.writeByte((byte)value);
  }
}
