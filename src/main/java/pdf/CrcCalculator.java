/*
 * Computes a table-driven CRC of a whole byte array. The constructor calls configure(1), which
 * falls to the default case, derives mask and topBit from width and fills the table through
 * buildTable. compute reads that state without changing it, so every call starts from the same
 * register and calls are independent.
 */
package pdf;

/** Table-driven CRC calculator. */
public class CrcCalculator {
  // --- Object attributes.

  private int width;

  /**
   * Has the low width bits set, e.g. 4294967295 for width 32.
   */
  private long mask;

  /**
   * Set to 1 << (width - 1) and tested before each left shift to decide whether to xor in the
   * polynomial.
   */
  private long topBit;

  private long polynomial;

  private long init;

  private int initFlag;

  private long register;

  /**
   * Entry t is the register change for input byte t, so compute needs one lookup per byte instead
   * of eight bit steps.
   */
  private long[] table;

  private int reflectIn;

  private int reflectOut;

  private long xorOut;

  // ---------------------------------------------------------------------------------------------------+
  /** Class constructor. */

  public CrcCalculator() {
    this.width = 16;

    this.polynomial = 4129L;

    this.initFlag = 1;

    this.init = 65535L;

    this.xorOut = 0L;

    this.reflectIn = 0;

    this.reflectOut = 0;

    this.table = new long[256];

    // Selects the CRC-32 parameters and builds the lookup table.
    this.configure(1);

  }

  // ---------------------------------------------------------------------------------------------------+
  /** Generates a reversed value of the parameter. */

  private long reverseBits(long reflected, int length) {
    long res = 0L;

    long bit = 1;

    // Walks mask down from bit length-1 while bit climbs from bit 0, mirroring the low length
    // bits; e.g. reverseBits(1, 8) gives 128.
    for (long mask = 1L << (length - 1); mask != 0; mask >>= 1) {
      if ((reflected & mask) != 0L)
        res |= bit;

      bit <<= 1;

    }

    return res;

  }

  // ---------------------------------------------------------------------------------------------------+
  /** Creates lookup table. */

  private void buildTable() {

    for (int t = 0; t < 256; t++) {

      long r = t;

      if (this.reflectIn != 0)
        r = reverseBits(r, 8);

      // Puts the byte at the top of the register, so topBit tests its highest bit first.
      r <<= this.width - 8;

      for (int i = 0; i < 8; i++) {

        if ((r & this.topBit) != 0L)
          r = (r << 1) ^ this.polynomial;
        else
          r <<= 1;

      }

      // Reflected entries are computed in normal order and then mirrored to suit compute's
      // right-shifting loop.
      if (this.reflectIn != 0)
        r = reverseBits(r, this.width);

      // Left shifts can carry bits past width; the mask drops them.
      r &= this.mask;

      this.table[t] = r;

    }

  }

  // ---------------------------------------------------------------------------------------------------+
  /** Configures this class or resets it. */

  private void configure(int type) {

    // Stores the predefined values.
    switch (type) {
      case 0:
        this.width = 16;

        this.initFlag = 1;

        this.polynomial = 32773L;

        this.init = 0L;

        this.xorOut = 0L;

        this.reflectIn = 1;

        this.reflectOut = 1;

        break;

      case 2:
        this.width = 16;

        this.initFlag = 1;

        this.polynomial = 4129L;

        this.init = 65535L;

        this.xorOut = 0L;

        this.reflectIn = 0;

        this.reflectOut = 0;

        break;

      case 3:
        this.width = 16;

        this.initFlag = 1;

        this.polynomial = 4129L;

        this.init = 0L;

        this.xorOut = 0L;

        this.reflectIn = 1;

        this.reflectOut = 1;

        break;

      default: // CRC-32.

        this.width = 32;

        this.initFlag = 1;

        this.polynomial = 79764919L;

        this.init = 4294967295L;

        this.xorOut = 4294967295L;

        this.reflectIn = 1;

        this.reflectOut = 1;

    } // switch

    // Stores the necessary values.
    this.mask = (1L << (this.width - 1)) - 1;

    // Built from width-1 and then doubled plus one, because 1L << 64 wraps to 1 in Java; for width
    // 32 this yields 4294967295.
    this.mask <<= 1;

    this.mask |= 1;

    this.topBit = 1L << (this.width - 1);

    this.buildTable();

    if (this.initFlag == 0) {

      // Uses this.init to initialize this.register.
      this.register = this.init;

      for (int i = 0; i < this.width; i++) {

        if ((this.register & this.topBit) != 0)
          this.register = (this.register << 1) ^ this.polynomial;
        else
          this.register <<= 1;

      }

      this.register &= this.mask;

    } else {
      this.register = this.init;

      // The value computed below is not used.
      long value = this.init;

      for (int i = 0; i < this.width; i++) {

        long low = value & 1L;

        if (low != 0L)
          value ^= this.polynomial;

        value >>= 1;

        if (low != 0L)
          value |= this.topBit;

      }
    }

  }

  // ---------------------------------------------------------------------------------------------------+
  /** Computes the CRC value. */

  public int compute(byte[] buf) {

    long crc = this.register;

    // Reflect.
    if (this.reflectIn != 0)
      crc = reverseBits(crc, this.width);

    // Compute.
    if (this.reflectIn == 0) {

      // The top byte of crc xor the input byte picks the entry; bits pushed above width never
      // reach the index because of & 0xff, and the mask clears them at the end.
      for (int i = 0; i < buf.length; i++)
        crc = ((crc << 8) ^ table[(int) (((crc >> (this.width - 8)) & 0xff) ^ (buf[i] & 0xff))]);

    } // if
    else {

      // The low byte picks the entry and crc shifts right.
      for (int i = 0; i < buf.length; i++)
        crc = ((crc >> 8) ^ table[(int) ((crc & 0xff) ^ (buf[i] & 0xff))]);

    } // else

    // Reflect.
    if ((this.reflectOut ^ this.reflectIn) != 0) // xor.
      crc = reverseBits(crc, this.width);

    // Applied after any output reflection; the default xorOut inverts all 32 bits.
    crc ^= xorOut;

    crc = (crc & this.mask);

    // A result with bit 31 set comes back as a negative int.
    return (int) (crc);

  }

}
