/*
 * Computes an MD5 digest over byte arrays. update copies bytes into a 64-byte buffer; each time
 * the buffer fills, it decodes it into sixteen little-endian 32-bit words and runs processBlock,
 * which applies 64 steps in four rounds and adds the result to the four-word state. bitCount
 * tracks the message length in bits. finish pads the buffer through update to 56 bytes, adds the
 * length captured beforehand as the last two words, processes that block and writes the state out
 * little-endian into the digest. Calls must go update, then finish, then getDigest; hash and
 * hashWithLength do this on a fresh instance per call, with 32-bit words held in longs and masked
 * with 0xffffffffL wherever a carry could pass bit 31.
 */
package pdf;

/** This class represents an implementation of the MD5 cryptographic
 * hash algorithm.
 * */
public class MD5 {

    // The result of the computation
    private byte[] digest;

    // Padding used to fill the last block to 56 bytes
    private static byte[] padding = {
            (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * bitCount[0] is the low word and bitCount[1] the high word of the bit count.
     */
    private long[] bitCount; // Number of bits processed
    private long[] state;    // State buffer
    /**
     * Holds the bytes of a not yet complete 64-byte block between update calls.
     */
    private byte[] buffer;   // Input buffer

    /** Create a new instance of the MD5 hash object.
     * */
    public MD5() {
        // Sets up a two-word bit count, four state words, a 64-byte block buffer and a 16-byte
        // digest.
        bitCount = new long[2];
        state = new long[4];
        buffer = new byte[64];
        digest = new byte[16];

        // Load magic init constants
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    /** Calculate a hash for the given input.
     *
     * @param input The input to be hashed.
     * @return The result of the hash as an array of bytes.
     * */
    public static byte[] hash(byte[] input) {
        // A null input throws NullPointerException when its length is read.
        return hashWithLength(input, input.length);
    }

    /** Calculate a cryptographic hash for the given input.
     *
     * @param input The input to be hashed.
     * @param length Not used; the whole input is hashed.
     * @return The result of the hash as an array of bytes.
     * */
    public static byte[] hashWithLength(byte[] input, int length){
        // A new instance per call keeps static calls independent of each other.
        MD5 algorithm = new MD5();
        algorithm.update(input, input.length);
        algorithm.finish();
        return algorithm.getDigest();
    }

    /** Retrieve the output of the MD5 algorithm.
     *
     * @return The result of the MD5 algorithm as a byte array.
     * */
    public byte[] getDigest() {
        return digest;
    }

    /** Steps used in the MD5 algorithm iterations:
     *  F(X,Y,Z) = (((X) & (Y)) | ((~X) & (Z)))
     *  G(X,Y,Z) = (((X) & (Z)) | ((Y) & (~Z)))
     *  H(X,Y,Z) = ((X) ^ (Y) ^ (Z))
     *  I(X,Y,Z) = ((Y) ^ ((X) | (~Z)))
     * */
    private static long funcF(long b, long c, long d) {
        b &= 0xffffffffL;
        c &= 0xffffffffL;
        d &= 0xffffffffL;
        return (((b) & (c)) | ((~b) & (d)));
    }

    private static long funcG(long b, long c, long d) {
        b &= 0xffffffffL;
        c &= 0xffffffffL;
        d &= 0xffffffffL;
        return (((b) & (d)) | ((c) & (~d)));
    }

    private static long funcH(long b, long c, long d) {
        b &= 0xffffffffL;
        c &= 0xffffffffL;
        d &= 0xffffffffL;
        return (((b) ^ (c) ^ (d)));
    }

    private static long funcI(long b, long c, long d) {
        b &= 0xffffffffL;
        c &= 0xffffffffL;
        d &= 0xffffffffL;
        // Inputs are masked to 32 bits, but ~d on a long also sets bits 32 to 63, so this result
        // can carry upper bits; the step functions mask it before adding.
        return (((c) ^ ((b) | (~d))));
    }

    // Rotates a 32-bit word left by n bits
    private static long rotateLeft32(long x, long n) {
        // Bits shifted out on the left are masked away and brought back by the right shift of 32 -
        // n. Example: x = 0x80000001 and n = 1 give 0x00000002 from the left shift and 1 from the
        // right shift by 31, so the result is 0x00000003.
        x &= 0xffffffffL;
        n &= 0xffffffffL;
        int i = (int) (n & 0xffffffffL);
        return (((x) << i) & 0xffffffffL) | ((x) & 0xffffffffL) >> (32 - (i));
    }

    /*
     * Transformations for rounds 1, 2, 3, and 4.
     * */
    private static void stepF(long[] a, long b, long c, long d, long k, long s, long ti) {
        // Computes a = b + rotateLeft32(a + F(b, c, d) + k + ti, s), writing into a[0] because
        // Java passes longs by value. Each sum is masked to 32 bits before the rotate; the final
        // addition of b is left unmasked and is masked on its next use.
        a[0] &= 0xffffffffL;
        k &= 0xffffffffL;
        s &= 0xffffffffL;
        ti &= 0xffffffffL;
        a[0] += funcF(b, c, d) & 0xffffffffL;
        a[0] += k;
        a[0] &= 0xffffffffL;
        a[0] += ti;
        a[0] &= 0xffffffffL;
        a[0] = rotateLeft32(a[0], s);
        a[0] &= 0xffffffffL;
        a[0] += b & 0xffffffffL;
    }

    private static void stepG(long[] a, long b, long c, long d, long k, long s, long ti) {
        // Same sequence as stepF, with funcG as the mixing function.
        a[0] &= 0xffffffffL;
        k &= 0xffffffffL;
        s &= 0xffffffffL;
        ti &= 0xffffffffL;
        a[0] += funcG(b, c, d) & 0xffffffffL;
        a[0] += k;
        a[0] &= 0xffffffffL;
        a[0] += ti;
        a[0] &= 0xffffffffL;
        a[0] = rotateLeft32(a[0], s);
        a[0] &= 0xffffffffL;
        a[0] += b & 0xffffffffL;
    }

    private static void stepH(long[] a, long b, long c, long d, long k, long s, long ti) {
        // Same sequence as stepF, with funcH as the mixing function.
        a[0] &= 0xffffffffL;
        k &= 0xffffffffL;
        s &= 0xffffffffL;
        ti &= 0xffffffffL;
        a[0] += funcH(b, c, d) & 0xffffffffL;
        a[0] += k;
        a[0] &= 0xffffffffL;
        a[0] += ti;
        a[0] &= 0xffffffffL;
        a[0] = rotateLeft32(a[0], s);
        a[0] &= 0xffffffffL;
        a[0] += b & 0xffffffffL;
    }

    private static void stepI(long[] a, long b, long c, long d, long k, long s, long ti) {
        // Same sequence as stepF, with funcI as the mixing function.
        a[0] &= 0xffffffffL;
        k &= 0xffffffffL;
        s &= 0xffffffffL;
        ti &= 0xffffffffL;
        a[0] += funcI(b, c, d) & 0xffffffffL;
        a[0] += k;
        a[0] &= 0xffffffffL;
        a[0] += ti;
        a[0] &= 0xffffffffL;
        a[0] = rotateLeft32(a[0], s);
        a[0] &= 0xffffffffL;
        a[0] += b & 0xffffffffL;
    }

    // Reads data from the "in" buffer and updates the state buffer with
    // the resulting digest.
    private void processBlock(long[] in) {
        // Load the current state.
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];

        // temp[0] carries the register being changed. Before each step it is loaded with that
        // register and afterwards copied back, so the updated register cycles a, d, c, b while the
        // other three are passed in rotated order.
        long[] temp = {0x00000000L};
        // Round 1 takes message words 0 to 15 in order, with shifts 7, 12, 17 and 22 repeating.
        temp[0] = a;

        /* Round 1 */
        stepF(temp, b, c, d, in[0], 7, 0xd76aa478L);   /* 1 */
        a = temp[0];
        temp[0] = d;
        stepF(temp, a, b, c, in[1], 12, 0xe8c7b756L);  /* 2 */
        d = temp[0];
        temp[0] = c;
        stepF(temp, d, a, b, in[2], 17, 0x242070dbL);  /* 3 */
        c = temp[0];
        temp[0] = b;
        stepF(temp, c, d, a, in[3], 22, 0xc1bdceeeL);  /* 4 */
        b = temp[0];
        temp[0] = a;
        stepF(temp, b, c, d, in[4], 7, 0xf57c0fafL);   /* 5 */
        a = temp[0];
        temp[0] = d;
        stepF(temp, a, b, c, in[5], 12, 0x4787c62aL);  /* 6 */
        d = temp[0];
        temp[0] = c;
        stepF(temp, d, a, b, in[6], 17, 0xa8304613L);  /* 7 */
        c = temp[0];
        temp[0] = b;
        stepF(temp, c, d, a, in[7], 22, 0xfd469501L);  /* 8 */
        b = temp[0];
        temp[0] = a;
        stepF(temp, b, c, d, in[8], 7, 0x698098d8L);   /* 9 */
        a = temp[0];
        temp[0] = d;
        stepF(temp, a, b, c, in[9], 12, 0x8b44f7afL);  /* 10 */
        d = temp[0];
        temp[0] = c;
        stepF(temp, d, a, b, in[10], 17, 0xffff5bb1L); /* 11 */
        c = temp[0];
        temp[0] = b;
        stepF(temp, c, d, a, in[11], 22, 0x895cd7beL); /* 12 */
        b = temp[0];
        temp[0] = a;
        stepF(temp, b, c, d, in[12], 7, 0x6b901122L);  /* 13 */
        a = temp[0];
        temp[0] = d;
        stepF(temp, a, b, c, in[13], 12, 0xfd987193L); /* 14 */
        d = temp[0];
        temp[0] = c;
        stepF(temp, d, a, b, in[14], 17, 0xa679438eL); /* 15 */
        c = temp[0];
        temp[0] = b;
        stepF(temp, c, d, a, in[15], 22, 0x49b40821L); /* 16 */
        b = temp[0];
        temp[0] = a;

        /* Round 2 */
        stepG(temp, b, c, d, in[1], 5, 0xf61e2562L);   /* 17 */
        // Round 2 takes message words starting at 1 and stepping by 5 modulo 16 (1, 6, 11, 0,
        // ...), with shifts 5, 9, 14 and 20.
        a = temp[0];
        temp[0] = d;
        stepG(temp, a, b, c, in[6], 9, 0xc040b340L);   /* 18 */
        d = temp[0];
        temp[0] = c;
        stepG(temp, d, a, b, in[11], 14, 0x265e5a51L); /* 19 */
        c = temp[0];
        temp[0] = b;
        stepG(temp, c, d, a, in[0], 20, 0xe9b6c7aaL);  /* 20 */
        b = temp[0];
        temp[0] = a;
        stepG(temp, b, c, d, in[5], 5, 0xd62f105dL);   /* 21 */
        a = temp[0];
        temp[0] = d;
        stepG(temp, a, b, c, in[10], 9, 0x02441453L);  /* 22 */
        d = temp[0];
        temp[0] = c;
        stepG(temp, d, a, b, in[15], 14, 0xd8a1e681L); /* 23 */
        c = temp[0];
        temp[0] = b;
        stepG(temp, c, d, a, in[4], 20, 0xe7d3fbc8L);  /* 24 */
        b = temp[0];
        temp[0] = a;
        stepG(temp, b, c, d, in[9], 5, 0x21e1cde6L);   /* 25 */
        a = temp[0];
        temp[0] = d;
        stepG(temp, a, b, c, in[14], 9, 0xc33707d6L);  /* 26 */
        d = temp[0];
        temp[0] = c;
        stepG(temp, d, a, b, in[3], 14, 0xf4d50d87L);  /* 27 */
        c = temp[0];
        temp[0] = b;
        stepG(temp, c, d, a, in[8], 20, 0x455a14edL);  /* 28 */
        b = temp[0];
        temp[0] = a;
        stepG(temp, b, c, d, in[13], 5, 0xa9e3e905L);  /* 29 */
        a = temp[0];
        temp[0] = d;
        stepG(temp, a, b, c, in[2], 9, 0xfcefa3f8L);   /* 30 */
        d = temp[0];
        temp[0] = c;
        stepG(temp, d, a, b, in[7], 14, 0x676f02d9L);  /* 31 */
        c = temp[0];
        temp[0] = b;
        stepG(temp, c, d, a, in[12], 20, 0x8d2a4c8aL); /* 32 */
        b = temp[0];
        temp[0] = a;

        /* Round 3 */
        stepH(temp, b, c, d, in[5], 4, 0xfffa3942L);   /* 33 */
        // Round 3 starts at word 5 and steps by 3 modulo 16 (5, 8, 11, 14, 1, ...), with shifts 4,
        // 11, 16 and 23.
        a = temp[0];
        temp[0] = d;
        stepH(temp, a, b, c, in[8], 11, 0x8771f681L);  /* 34 */
        d = temp[0];
        temp[0] = c;
        stepH(temp, d, a, b, in[11], 16, 0x6d9d6122L); /* 35 */
        c = temp[0];
        temp[0] = b;
        stepH(temp, c, d, a, in[14], 23, 0xfde5380cL); /* 36 */
        b = temp[0];
        temp[0] = a;
        stepH(temp, b, c, d, in[1], 4, 0xa4beea44L);   /* 37 */
        a = temp[0];
        temp[0] = d;
        stepH(temp, a, b, c, in[4], 11, 0x4bdecfa9L);  /* 38 */
        d = temp[0];
        temp[0] = c;
        stepH(temp, d, a, b, in[7], 16, 0xf6bb4b60L);  /* 39 */
        c = temp[0];
        temp[0] = b;
        stepH(temp, c, d, a, in[10], 23, 0xbebfbc70L); /* 40 */
        b = temp[0];
        temp[0] = a;
        stepH(temp, b, c, d, in[13], 4, 0x289b7ec6L);  /* 41 */
        a = temp[0];
        temp[0] = d;
        stepH(temp, a, b, c, in[0], 11, 0xeaa127faL);  /* 42 */
        d = temp[0];
        temp[0] = c;
        stepH(temp, d, a, b, in[3], 16, 0xd4ef3085L);  /* 43 */
        c = temp[0];
        temp[0] = b;
        stepH(temp, c, d, a, in[6], 23, 0x04881d05L);  /* 44 */
        b = temp[0];
        temp[0] = a;
        stepH(temp, b, c, d, in[9], 4, 0xd9d4d039L);   /* 45 */
        a = temp[0];
        temp[0] = d;
        stepH(temp, a, b, c, in[12], 11, 0xe6db99e5L); /* 46 */
        d = temp[0];
        temp[0] = c;
        stepH(temp, d, a, b, in[15], 16, 0x1fa27cf8L); /* 47 */
        c = temp[0];
        temp[0] = b;
        stepH(temp, c, d, a, in[2], 23, 0xc4ac5665L);  /* 48 */
        b = temp[0];
        temp[0] = a;

        /* Round 4 */
        stepI(temp, b, c, d, in[0], 6, 0xf4292244L);   /* 49 */
        // Round 4 starts at word 0 and steps by 7 modulo 16 (0, 7, 14, 5, ...), with shifts 6, 10,
        // 15 and 21.
        a = temp[0];
        temp[0] = d;
        stepI(temp, a, b, c, in[7], 10, 0x432aff97L);  /* 50 */
        d = temp[0];
        temp[0] = c;
        stepI(temp, d, a, b, in[14], 15, 0xab9423a7L); /* 51 */
        c = temp[0];
        temp[0] = b;
        stepI(temp, c, d, a, in[5], 21, 0xfc93a039L);  /* 52 */
        b = temp[0];
        temp[0] = a;
        stepI(temp, b, c, d, in[12], 6, 0x655b59c3L);  /* 53 */
        a = temp[0];
        temp[0] = d;
        stepI(temp, a, b, c, in[3], 10, 0x8f0ccc92L);  /* 54 */
        d = temp[0];
        temp[0] = c;
        stepI(temp, d, a, b, in[10], 15, 0xffeff47dL); /* 55 */
        c = temp[0];
        temp[0] = b;
        stepI(temp, c, d, a, in[1], 21, 0x85845dd1L);  /* 56 */
        b = temp[0];
        temp[0] = a;
        stepI(temp, b, c, d, in[8], 6, 0x6fa87e4fL);   /* 57 */
        a = temp[0];
        temp[0] = d;
        stepI(temp, a, b, c, in[15], 10, 0xfe2ce6e0L); /* 58 */
        d = temp[0];
        temp[0] = c;
        stepI(temp, d, a, b, in[6], 15, 0xa3014314L);  /* 59 */
        c = temp[0];
        temp[0] = b;
        stepI(temp, c, d, a, in[13], 21, 0x4e0811a1L); /* 60 */
        b = temp[0];
        temp[0] = a;
        stepI(temp, b, c, d, in[4], 6, 0xf7537e82L);   /* 61 */
        a = temp[0];
        temp[0] = d;
        stepI(temp, a, b, c, in[11], 10, 0xbd3af235L); /* 62 */
        d = temp[0];
        temp[0] = c;
        stepI(temp, d, a, b, in[2], 15, 0x2ad7d2bbL);  /* 63 */
        c = temp[0];
        temp[0] = b;
        stepI(temp, c, d, a, in[9], 21, 0xeb86d391L);  /* 64 */
        b = temp[0];
        temp[0] = a;
        /* Update state buffer */
        state[0] = (state[0] & 0xffffffffL) + (a & 0xffffffffL);
        state[1] = (state[1] & 0xffffffffL) + (b & 0xffffffffL);
        state[2] = (state[2] & 0xffffffffL) + (c & 0xffffffffL);
        state[3] = (state[3] & 0xffffffffL) + (d & 0xffffffffL);
    }

    /** Update the MD5 state buffer with the input buffer.
     *
     * @param input The input to be processed.
     * */
    public void update(byte[] input, int length) {
        long lengthBits;
        int i;
        // The number of bytes already buffered is the byte count modulo 64. Example: after 70
        // bytes bitCount[0] is 560, 560 >> 3 is 70, and 70 & 0x3f is 6.
        int bufferIndex = (int)((bitCount[0] & 0xffffffffL) >> 3) & 0x3f;

        // Update bitcount
        if ((bitCount[0] & 0xffffffffL) + (lengthBits = ((long) length << 3) & 0xffffffffL)
                < (bitCount[0] & 0xffffffffL)) {
            bitCount[1]++;
        }

        bitCount[0] = (bitCount[0] & 0xffffffffL) + lengthBits;
        // length >> 29 gives the bits of length * 8 that lie beyond 32 bits, which are added to
        // the high word.
        bitCount[1] = (bitCount[1] & 0xffffffffL) + ((0xffffffffL & length) >> 29);

        // Update buffer
        long[] longArray = new long[16];

        // Reads exactly length bytes from input, so length must not exceed input.length. Bytes
        // left after the last full block stay in buffer for a later update or for finish.
        for (i = 0; i < length; i++) {
            buffer[bufferIndex++] = input[i];

            if (bufferIndex == 64) {
                for (int j = 0, k = 0; j < 16; j++, k += 4) {
                    // Bytes are little-endian: buffer bytes 01 02 03 04 starting at k give the
                    // word 0x04030201.
                    longArray[j] = ((long) buffer[k + 3] & 0xff) << 24 |
                            ((long) buffer[k + 2] & 0xff) << 16
                                    | ((long) buffer[k + 1] & 0xff) << 8 |
                            ((long) buffer[k] & 0xff);
                }
                // longArray is reused for every block in this call; processBlock only reads it.
                processBlock(longArray);

                bufferIndex = 0;
            }
        }
    }

    /** Complete the cryptographic hash operation. */
    public void finish() {
        long[] blocks = new long[16];
        // The length words are taken before padding, because the update call below also adds the
        // padding bytes to bitCount.
        blocks[14] = bitCount[0];
        blocks[15] = bitCount[1];

        // Update buffer with padding
        int bufferIndex = (int)((bitCount[0] & 0xffffffffL) >> 3) & 0x3f;
        // Padding brings the buffered count to 56 modulo 64, leaving 8 bytes for the length.
        // Example: 3 buffered bytes need 53. With 60 buffered, 60 are added: the first 4 complete
        // and process a block and the other 56 stay buffered. At 56 buffered, all 64 padding bytes
        // are used.
        int padLength = (bufferIndex < 56) ? (56 - bufferIndex)
                : (120 - bufferIndex);
        update(MD5.padding, padLength);

        // Decode the buffer into 32-bit words
        for (int i = 0, j = 0; i < 14; i++, j += 4) {
            blocks[i] = ((long) buffer[j + 3] & 0xff) << 24 |
                    ((long) buffer[j + 2] & 0xff) << 16 |
                    ((long) buffer[j + 1] & 0xff) << 8 |
                    ((long) buffer[j] & 0xff);
        }

        processBlock(blocks);
        writeDigest();
    }

    /** Extract the current state of the digest to the internal buffer.
     * */
    public void writeDigest() {
        // Each state word is written least significant byte first, so 0x12345678 becomes 78 56 34
        // 12. getDigest returns this same array, so a later call here overwrites what an earlier
        // caller holds.
        for (int i = 0, j = 0; i < 4; i++, j += 4) {
            getDigest()[j] = (byte) ((state[i] & 0xffffffffL) & 0xffL);
            getDigest()[j + 1] = (byte) (((state[i] & 0xffffffffL) >> 8) & 0xffL);
            getDigest()[j + 2] = (byte) (((state[i] & 0xffffffffL) >> 16) & 0xffL);
            getDigest()[j + 3] = (byte) (((state[i] & 0xffffffffL) >> 24) & 0xffL);
        }
    }
}
