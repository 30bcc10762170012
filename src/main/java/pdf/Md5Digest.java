/*
 * Computes a 16-byte digest of one byte range per digest call, using the MD4 round structure of
 * three rounds of sixteen steps over 32-bit words. update hands each full 64-byte block to
 * transform and keeps a partial block in buffer. finish feeds the padding from getPadding through
 * update, reads the four state words out with getState, then calls reset. Because of that reset,
 * every digest call starts from the initial state, and one instance serves one digest at a time.
 */
package pdf;

public class Md5Digest {
  /**
   * Bytes fed since the last reset. Modulo 64 it is how many bytes wait in buffer, and getPadding
   * turns it into the bit length.
   */
  protected long byteCount = 0;
  private int stateA;
  private int stateB;
  private int stateC;
  private int stateD;
  /**
   * Holds the partial block between update calls; reset zeroes it.
   */
  protected byte[] buffer = new byte[64];

  public Md5Digest() {
    reset();
  }

  // Processes one 64-byte block read as sixteen little-endian words.
  private void transform(byte[] input, int offset) {
    int x = offset;
    // The top byte needs no 0xff mask, because shifting its sign-extended value left by 24 pushes
    // the extension bits out of the int.
    int x0 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x1 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x2 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x3 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x4 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x5 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x6 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x7 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x8 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x9 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x10 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x11 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x12 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x13 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x14 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    int x15 = (input[x++] & 0xff) | ((input[x++] & 0xff) << 8) | ((input[x++] & 0xff) << 16) | (input[x++] << 24);
    // The rounds mix these working copies, which are then added back onto the state rather than
    // stored directly.
    int a = stateA;
    int b = stateB;
    int c = stateC;
    int d = stateD;

    // Round 1: (b & c) | (~b & d) takes each bit from c where b is set and from d elsewhere. It
    // uses words 0 to 15 in order, no added constant, and rotations 3, 7, 11, 19.
    a += x0 + ((b & c) | (~b & d)) + 0;
    a = (a << 3) | (a >>> (32 - 3));
    d += x1 + ((a & b) | (~a & c)) + 0;
    d = (d << 7) | (d >>> (32 - 7));
    c += x2 + ((d & a) | (~d & b)) + 0;
    c = (c << 11) | (c >>> (32 - 11));
    b += x3 + ((c & d) | (~c & a)) + 0;
    b = (b << 19) | (b >>> (32 - 19));

    a += x4 + ((b & c) | (~b & d)) + 0;
    a = (a << 3) | (a >>> (32 - 3));
    d += x5 + ((a & b) | (~a & c)) + 0;
    d = (d << 7) | (d >>> (32 - 7));
    c += x6 + ((d & a) | (~d & b)) + 0;
    c = (c << 11) | (c >>> (32 - 11));
    b += x7 + ((c & d) | (~c & a)) + 0;
    b = (b << 19) | (b >>> (32 - 19));

    a += x8 + ((b & c) | (~b & d)) + 0;
    a = (a << 3) | (a >>> (32 - 3));
    d += x9 + ((a & b) | (~a & c)) + 0;
    d = (d << 7) | (d >>> (32 - 7));
    c += x10 + ((d & a) | (~d & b)) + 0;
    c = (c << 11) | (c >>> (32 - 11));
    b += x11 + ((c & d) | (~c & a)) + 0;
    b = (b << 19) | (b >>> (32 - 19));

    a += x12 + ((b & c) | (~b & d)) + 0;
    a = (a << 3) | (a >>> (32 - 3));
    d += x13 + ((a & b) | (~a & c)) + 0;
    d = (d << 7) | (d >>> (32 - 7));
    c += x14 + ((d & a) | (~d & b)) + 0;
    c = (c << 11) | (c >>> (32 - 11));
    b += x15 + ((c & d) | (~c & a)) + 0;
    b = (b << 19) | (b >>> (32 - 19));

    // Round 2: the per-bit majority of three words. It takes words by column (0, 4, 8, 12, then 1,
    // 5, 9, 13 and so on), adds constant 0x5a827999 and rotates by 3, 5, 9, 13.
    a += x0 + ((b & c) | (b & d) | (c & d)) + 0x5a827999;
    a = (a << 3) | (a >>> (32 - 3));
    d += x4 + ((a & b) | (a & c) | (b & c)) + 0x5a827999;
    d = (d << 5) | (d >>> (32 - 5));
    c += x8 + ((d & a) | (d & b) | (a & b)) + 0x5a827999;
    c = (c << 9) | (c >>> (32 - 9));
    b += x12 + ((c & d) | (c & a) | (d & a)) + 0x5a827999;
    b = (b << 13) | (b >>> (32 - 13));

    a += x1 + ((b & c) | (b & d) | (c & d)) + 0x5a827999;
    a = (a << 3) | (a >>> (32 - 3));
    d += x5 + ((a & b) | (a & c) | (b & c)) + 0x5a827999;
    d = (d << 5) | (d >>> (32 - 5));
    c += x9 + ((d & a) | (d & b) | (a & b)) + 0x5a827999;
    c = (c << 9) | (c >>> (32 - 9));
    b += x13 + ((c & d) | (c & a) | (d & a)) + 0x5a827999;
    b = (b << 13) | (b >>> (32 - 13));

    a += x2 + ((b & c) | (b & d) | (c & d)) + 0x5a827999;
    a = (a << 3) | (a >>> (32 - 3));
    d += x6 + ((a & b) | (a & c) | (b & c)) + 0x5a827999;
    d = (d << 5) | (d >>> (32 - 5));
    c += x10 + ((d & a) | (d & b) | (a & b)) + 0x5a827999;
    c = (c << 9) | (c >>> (32 - 9));
    b += x14 + ((c & d) | (c & a) | (d & a)) + 0x5a827999;
    b = (b << 13) | (b >>> (32 - 13));

    a += x3 + ((b & c) | (b & d) | (c & d)) + 0x5a827999;
    a = (a << 3) | (a >>> (32 - 3));
    d += x7 + ((a & b) | (a & c) | (b & c)) + 0x5a827999;
    d = (d << 5) | (d >>> (32 - 5));
    c += x11 + ((d & a) | (d & b) | (a & b)) + 0x5a827999;
    c = (c << 9) | (c >>> (32 - 9));
    b += x15 + ((c & d) | (c & a) | (d & a)) + 0x5a827999;
    b = (b << 13) | (b >>> (32 - 13));

    // Round 3: bitwise parity of three words. It uses word order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9,
    // 5, 13, 3, 11, 7, 15, constant 0x6ed9eba1 and rotations 3, 9, 11, 15.
    a += x0 + (b ^ c ^ d) + 0x6ed9eba1;
    a = (a << 3) | (a >>> (32 - 3));
    d += x8 + (a ^ b ^ c) + 0x6ed9eba1;
    d = (d << 9) | (d >>> (32 - 9));
    c += x4 + (d ^ a ^ b) + 0x6ed9eba1;
    c = (c << 11) | (c >>> (32 - 11));
    b += x12 + (c ^ d ^ a) + 0x6ed9eba1;
    b = (b << 15) | (b >>> (32 - 15));

    a += x2 + (b ^ c ^ d) + 0x6ed9eba1;
    a = (a << 3) | (a >>> (32 - 3));
    d += x10 + (a ^ b ^ c) + 0x6ed9eba1;
    d = (d << 9) | (d >>> (32 - 9));
    c += x6 + (d ^ a ^ b) + 0x6ed9eba1;
    c = (c << 11) | (c >>> (32 - 11));
    b += x14 + (c ^ d ^ a) + 0x6ed9eba1;
    b = (b << 15) | (b >>> (32 - 15));

    a += x1 + (b ^ c ^ d) + 0x6ed9eba1;
    a = (a << 3) | (a >>> (32 - 3));
    d += x9 + (a ^ b ^ c) + 0x6ed9eba1;
    d = (d << 9) | (d >>> (32 - 9));
    c += x5 + (d ^ a ^ b) + 0x6ed9eba1;
    c = (c << 11) | (c >>> (32 - 11));
    b += x13 + (c ^ d ^ a) + 0x6ed9eba1;
    b = (b << 15) | (b >>> (32 - 15));

    a += x3 + (b ^ c ^ d) + 0x6ed9eba1;
    a = (a << 3) | (a >>> (32 - 3));
    d += x11 + (a ^ b ^ c) + 0x6ed9eba1;
    d = (d << 9) | (d >>> (32 - 9));
    c += x7 + (d ^ a ^ b) + 0x6ed9eba1;
    c = (c << 11) | (c >>> (32 - 11));
    b += x15 + (c ^ d ^ a) + 0x6ed9eba1;
    b = (b << 15) | (b >>> (32 - 15));

    this.stateA += a;
    this.stateB += b;
    this.stateC += c;
    this.stateD += d;
  }

  /**
   * getPadding reads byteCount before update advances it, so the appended length covers the
   * message alone.
   */
  private byte[] finish() {
    byte[] bytes = getPadding();
    update(bytes, 0, bytes.length);
    byte[] result = getState();
    reset();
    return result;
  }

  /**
   * Example: with byteCount 60 and length 70, 4 bytes complete the buffered block, and one whole
   * block is hashed straight from input at offset+4. The last 2 bytes go to the buffer start,
   * since 130 bytes make two blocks plus 2.
   */
  private void update(byte[] input, int offset, int length) {
    long bytesToProcess = byteCount;
    int idx = (int) (bytesToProcess % 64L);
    byteCount += length;
    int i;
    // If the input cannot fill the buffered block, i becomes 0, so the tail copy below appends
    // everything at idx.
    if (length < (i = 64 - idx)) {
      i = 0;
    } else {
      System.arraycopy(input, offset, buffer, idx, i);
      transform(buffer, 0);
      // i + 63 < length means at least 64 unread bytes remain from i.
      while ((i + 64 - 1) < length) {
        transform(input, offset + i);
        i += 64;
      }
      idx = 0;
    }
    if (i < length) {
      System.arraycopy(input, offset + i, buffer, idx, length - i);
    }
  }

  /**
   * Writes each state word low byte first, A through D; the initial stateA 0x67452301 would come
   * out as 01 23 45 67.
   */
  private byte[] getState() {
    byte[] result = new byte[16];
    int value = stateA;
    result[0] = (byte) value;
    result[1] = (byte) (value >>> 8);
    result[2] = (byte) (value >>> 16);
    result[3] = (byte) (value >>> 24);
    int value2 = stateB;
    result[4] = (byte) value2;
    result[5] = (byte) (value2 >>> 8);
    result[6] = (byte) (value2 >>> 16);
    result[7] = (byte) (value2 >>> 24);
    int value3 = stateC;
    result[8] = (byte) value3;
    result[9] = (byte) (value3 >>> 8);
    result[10] = (byte) (value3 >>> 16);
    result[11] = (byte) (value3 >>> 24);
    int value4 = stateD;
    result[12] = (byte) value4;
    result[13] = (byte) (value4 >>> 8);
    result[14] = (byte) (value4 >>> 16);
    result[15] = (byte) (value4 >>> 24);
    return result;
  }

  private byte[] getPadding() {
    long bytesToProcess = byteCount;
    int index = (int) (bytesToProcess % 64L);
    // Pads to 56 bytes past a block boundary so the 8-byte length ends the block. A count of 3
    // gives 53 + 8 bytes to reach 64, a count of 56 gives 64 + 8 to reach 128, and an empty input
    // gives one 64-byte block.
    int len = index < 56 ? (56 - index) : (56 + 64 - index);
    byte[] padding = new byte[len + 8];
    padding[0] = (byte) 0x80;
    // The length is counted in bits and stored low byte first; counts beyond 2^61 bytes lose their
    // top bits in the shift.
    long bits = bytesToProcess << 3;
    padding[index = len] = (byte) bits;
    padding[++index] = (byte) (bits >>> 8);
    padding[++index] = (byte) (bits >>> 16);
    padding[++index] = (byte) (bits >>> 24);
    padding[++index] = (byte) (bits >>> 32);
    padding[++index] = (byte) (bits >>> 40);
    padding[++index] = (byte) (bits >>> 48);
    padding[++index] = (byte) (bits >>> 56);
    return padding;
  }

  private void reset() {
    byteCount = 0L;
    stateA = 0x67452301;
    stateB = 0xefcdab89;
    stateC = 0x98badcfe;
    stateD = 0x10325476;
    for (int i = 0; i < 64; i++) {
      buffer[i] = 0;
    }
  }

  /**
   * Hashes exactly input[offset..offset+length) from the initial state and resets afterwards. A
   * range running past the end of input throws IndexOutOfBoundsException.
   */
  public byte[] digest(byte[] input, int offset, int length) {
    update(input, offset, length);
    return finish();
  }
}
