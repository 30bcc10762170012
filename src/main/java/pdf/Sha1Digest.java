/*
 * Computes a 20-byte SHA-1 style hash of a whole byte array in one call. digest feeds the input
 * through update, which compresses each full 64-byte block with processBlock and keeps any tail in
 * buffer. computeDigest then pads that tail with padMessage, which appends the bit length through
 * encodeLength, and serializes the five state words. reset afterwards restores the initial state
 * so the same instance can hash again.
 */
package pdf;

public class Sha1Digest
{
  private long   []state;

  /**
   * Bytes already compressed; processBlock adds 64 per block, so padMessage reads it before
   * compressing the padding.
   */
  private long   byteCount;

  private byte []buffer;

  private int bufferOffset;

  private long []schedule;

  private byte [] digest;

  public Sha1Digest()
  {
    state = new long[5];
    schedule = new long[80];
    buffer = new byte[64];

    reset();
  }

  private void processBlock(byte[] message, int offset)
  {
    byteCount += 64;
    for(int i =0; i < 16; i++)
    {
      int index = offset + i * 4;
      // This int can come out negative and sign-extend into the long, which is why every later
      // read masks with 0xFFFFFFFFL.
      schedule[i] =
        ((message[index] & 0xFF) << 24) |
        ((message[index + 1] & 0xFF) << 16) |
        ((message[index + 2] & 0xFF) << 8) |
        (message[index + 3] & 0xFF);
    }
    for (int i = 16; i < 80; i++)
    {
      long s = (schedule[i - 3] & 0xFFFFFFFFL) ^ (schedule[i - 8] & 0xFFFFFFFFL) ^ (schedule[i - 14] & 0xFFFFFFFFL) ^ (schedule[i - 16] & 0xFFFFFFFFL);
      // Rotates the 32-bit XOR left by one bit.
      schedule[i] = (((s & 0xFFFFFFFFL) >> 31) & 0xFFFFFFFFL) | ((s << 1) & 0xFFFFFFFFL);
    }

    long a = state[0] & 0xFFFFFFFFL;
    long b = state[1] & 0xFFFFFFFFL;
    long c = state[2] & 0xFFFFFFFFL;
    long d = state[3] & 0xFFFFFFFFL;
    long e = state[4] & 0xFFFFFFFFL;
    long h;

    // 80 rounds, all values kept within 32 bits
    for (int t = 0; t < 80; t++)
    {
      long f;
      // The mixing function and its round constant change every 20 rounds.
      if (t < 20)
      {
        f = (c ^ d) & b ^ d;
        h = 1518500249L;
      }
      else if (t < 40)
      {
        f = b ^ c ^ d;
        h = 1859775393L;
      }
      else if (t < 60)
      {
        f = b & c | b & d | c & d;
        h = 2400959708L;
      }
      else
      {
        f = b ^ c ^ d;
        h = 3395469782L;
      }

      long i = ((a << 5) & 0xFFFFFFFFL) | (a >> 27);
      long temp = (e + i + f + h + (schedule[t] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
      e = d;
      d = c;
      c = ((b << 30) & 0xFFFFFFFFL) | (b >> 2);
      b = a;
      a = temp;
    }

    // The sum may carry past bit 31; the carry stays in the long and is masked off at the next
    // read.
    state[0] = (state[0] & 0xFFFFFFFFL) + a;
    state[1] = (state[1] & 0xFFFFFFFFL) + b;
    state[2] = (state[2] & 0xFFFFFFFFL) + c;
    state[3] = (state[3] & 0xFFFFFFFFL) + d;
    state[4] = (state[4] & 0xFFFFFFFFL) + e;
  }

  private void update(byte[] input, int index, int length)
  {
    int offset = bufferOffset;

    if(offset != 0)
    {
      if(length < 64 - offset)
      {
        System.arraycopy(input, index, buffer, offset, length);
        bufferOffset += length;
        return;
      }
      else
      {
        int temp = 64 - offset;
        System.arraycopy(input, index, buffer, offset, temp);
        processBlock(buffer, 0);
        bufferOffset = 0;
        index += temp;
        length -= temp;
      }
    }

    // With length 150, blocks at 0 and 64 are compressed and the 22 remaining bytes go to buffer.
    for(int i = 0; i < length - (length % 64); i+=64)
      processBlock(input, index + i);

    if(length % 64 != 0)
    {
      System.arraycopy(input, length - (length % 64) + index, buffer, 0, length % 64);
      bufferOffset = length % 64;
    }
  }

  private byte[] computeDigest()
  {
    byte []result = new byte[20];
    padMessage(buffer, 0, bufferOffset);

    for(int i=0; i<5; i++)
      for(int j=0; j<4; j++)
        result[i * 4 + j] = (byte)((state[i] & 0xFFFFFFFFL) >> 8 * (3-j));

    return result;
  }

  private void reset()
  {
    byteCount = 0;
    bufferOffset = 0;

    state[0] = 0x67452301L;
    state[1] = 0xefcdab89L;
    state[2] = 0x98badcfeL;
    state[3] = 0x10325476L;
    state[4] = 0xc3d2e1f0L;
  }

  private void padMessage(byte[] data, int index, int length)
  {
    long totalBytes = byteCount + length;
    // pad so that the 8-byte length ends on a block boundary
    int bytesPadding = 56 - (int)(totalBytes % 64);
    if(bytesPadding < 1)
      bytesPadding += 64;

    int newLength = length + bytesPadding;

    byte []newMessage = new byte[newLength + 8];
    for(int i=0; i<length; i++)
      newMessage[i] = data[i + index];

    newMessage[length] = (byte)0x80;
    for(int i=length + 1; i<newLength; i++)
      newMessage[i] = 0;

    // The length is written in bits, as a big-endian 64-bit count, after the padding.
    encodeLength(totalBytes << 3, newMessage, newLength);

    processBlock(newMessage, 0);
    if((newLength + 8) == 128)
      processBlock(newMessage, 64);
  }

  void encodeLength(long bits, byte[] result, int index)
  {
    result[index++] = (byte)(bits >> 56);
    result[index++] = (byte)(bits >> 48);
    result[index++] = (byte)(bits >> 40);
    result[index++] = (byte)(bits >> 32);
    result[index++] = (byte)(bits >> 24);
    result[index++] = (byte)(bits >> 16);
    result[index++] = (byte)(bits >> 8);
    result[index++] = (byte)bits;
  }

  public byte[] digest(byte[] input)
  {
    if(input == null)
      throw new IllegalArgumentException("input");

    update(input, 0, input.length);
    digest = computeDigest();

    // The result is held in the digest field before state is reset.
    reset();

    return digest;
  }
}
