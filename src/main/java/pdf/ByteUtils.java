package pdf;

public class ByteUtils
{
    /**
     * Example: 0x12345678 becomes 0x78563412.
     */
    public static int reverseIntBytes(int value)
    {
        return (int)(reverseLongBytes(value) & 0xFFFFFFFFL);
    }

    public static int setBits(int value, int bits, boolean set)
    {
        // Example: setBits(0b1010, 0b0110, false) gives 0b1000.
        return
            set
            ? value | bits
            : value & ~bits;
    }

    /**
     * Reverses the byte order of the low 32 bits; the high bits are ignored.
     */
    public static long reverseLongBytes(long value)
    {
        long low32 = value & 0xFFFFFFFFL;
        // Each low byte moves to its mirror position. Masking low32 first keeps sign bits out of
        // the right shifts.
        long reversed =
            (low32 & 0xFF000000L) >> 24
            | ((0xFFL & low32) << 24
            | (0xFF00L & low32) << 8
            | (0xFF0000L & low32) >> 8);
        return reversed;
    }

    public static short reverseShortBytes(short value)
    {
        // Example: 0x1234 becomes 0x3412. Masking keeps negative shorts to two bytes before the
        // cast.
        int boarded = reverseLowShortBytes(value);
        int clipped = boarded & 0xFFFF;
        return (short)clipped;
    }

    public static boolean anyBitSet(int value, int bitmask)
    {
        return (value & bitmask) != 0;
    }


    /**
     *
     * Swap the first and second bytes of an int.
     * The other bytes of the int are ignored.
     */
    public static int reverseLowShortBytes(int value)
    {
        int x = value & 0xFFFF;
        int b1 = x & 0xFF;
        int b0 = (x & 0xFF00) >> 8;
        int swapped = (b1 << 8) | b0;
        return swapped;
    }
}
