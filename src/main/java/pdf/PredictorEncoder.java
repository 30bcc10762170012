package pdf;

/**
 * Codes a bilevel image the way CCITT fax machines do: mode 3 is one-dimensional Modified
 * Huffman coding (Group 3, each row a list of run lengths alternating white and black, starting
 * with white), mode 4 the two-dimensional coding of Group 4, where each row is coded against the
 * row above. A pixel is black when its bits are 0. Rows may start with an end-of-line code
 * (useTiff) and be padded to whole bytes (padding).
 */
class PredictorEncoder
{
    private static final String[] WHITE_TERMINATING = { "00110101", "000111", "0111", "1000", "1011", "1100",
        "1110", "1111", "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010",
        "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011",
        "0010011", "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010",
        "00010011", "00010100", "00010101", "00010110", "00010111", "00101000", "00101001", "00101010",
        "00101011", "00101100", "00101101", "00000100", "00000101", "00001010", "00001011", "01010010",
        "01010011", "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010",
        "01011011", "01001010", "01001011", "00110010", "00110011", "00110100" };

    /** Runs of 64 to 1728, in steps of 64. */
    private static final String[] WHITE_MAKEUP = { "11011", "10010", "010111", "0110111", "00110110",
        "00110111", "01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010",
        "011010011", "011010100", "011010101", "011010110", "011010111", "011011000", "011011001",
        "011011010", "011011011", "010011000", "010011001", "010011010", "011000", "010011011" };

    private static final String[] BLACK_TERMINATING = { "0000110111", "010", "11", "10", "011", "0011", "0010",
        "00011", "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
        "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100",
        "00000110111", "00000101000", "00000010111", "00000011000", "000011001010", "000011001011",
        "000011001100", "000011001101", "000001101000", "000001101001", "000001101010", "000001101011",
        "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
        "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101",
        "000001010110", "000001010111", "000001100100", "000001100101", "000001010010", "000001010011",
        "000000100100", "000000110111", "000000111000", "000000100111", "000000101000", "000001011000",
        "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };

    private static final String[] BLACK_MAKEUP = { "0000001111", "000011001000", "000011001001",
        "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101",
        "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010",
        "0000001110011", "0000001110100", "0000001110101", "0000001110110", "0000001110111",
        "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
        "0000001011011", "0000001100100", "0000001100101" };

    /** Runs of 1792 to 2560, in steps of 64, the same for both colours. */
    private static final String[] EXTENDED_MAKEUP = { "00000001000", "00000001100", "00000001101",
        "000000010010", "000000010011", "000000010100", "000000010101", "000000010110", "000000010111",
        "000000011100", "000000011101", "000000011110", "000000011111" };

    private static final String EOL = "000000000001";
    private static final String PASS = "0001";
    private static final String HORIZONTAL = "001";
    /** Vertical mode codes for a1 - b1 = -3 to 3. */
    private static final String[] VERTICAL = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };

    private int bitsPerComponent = 1;
    private boolean useTiff;
    private boolean padding;
    private ByteStream out;
    private int bitBuffer;
    private int bitCount;

    void setBitsPerComponent(int bitsPerComponent)
    {
        this.bitsPerComponent = bitsPerComponent;
    }

    void setUseTiff(boolean useTiff)
    {
        this.useTiff = useTiff;
    }

    void setPadding(boolean padding)
    {
        this.padding = padding;
    }

    /**
     * Codes the rows of data, each width pixels of bitsPerComponent bits starting on a byte, and
     * writes the code to output. The resolution does not change the coding.
     */
    void encode(byte[] data, int mode, float resolution, int width, ByteStream output)
    {
        out = output;
        bitBuffer = 0;
        bitCount = 0;
        int rowBytes = (width * bitsPerComponent + 7) / 8;
        boolean[] reference = new boolean[width];
        for (int start = 0; rowBytes > 0 && start + rowBytes <= data.length; start += rowBytes)
        {
            boolean[] row = new boolean[width];
            for (int x = 0; x < width; x++)
                row[x] = isBlack(data, start, x);
            if (useTiff)
                writeBits(EOL);
            if (mode == 4)
                encode2D(row, reference, width);
            else
                encode1D(row, width);
            if (padding)
                flushByte();
            reference = row;
        }
        if (mode == 4)
        {
            writeBits(EOL);
            writeBits(EOL);
        }
        flushByte();
    }

    private boolean isBlack(byte[] data, int start, int x)
    {
        int bit = x * bitsPerComponent;
        for (int i = 0; i < bitsPerComponent; i++, bit++)
        {
            if ((data[start + bit / 8] & (0x80 >> (bit % 8))) != 0)
                return false;
        }
        return true;
    }

    private void encode1D(boolean[] row, int width)
    {
        boolean black = false;
        int position = 0;
        while (position < width)
        {
            int end = position;
            while (end < width && row[end] == black)
                end++;
            writeRun(end - position, black);
            position = end;
            black = !black;
        }
        if (width == 0)
            writeRun(0, false);
    }

    private static boolean pixel(boolean[] line, int index)
    {
        return index >= 0 && line[index];
    }

    /**
     * The first changing element after position: a pixel whose colour differs from the one before
     * it (before the first pixel counts as white), or width when there is none.
     */
    private static int nextChange(boolean[] line, int position, int width)
    {
        for (int i = position + 1; i < width; i++)
        {
            if (pixel(line, i) != pixel(line, i - 1))
                return i;
        }
        return width;
    }

    private void encode2D(boolean[] row, boolean[] reference, int width)
    {
        int a0 = -1;
        boolean color = false;
        while (a0 < width)
        {
            int a1 = nextChange(row, a0, width);
            int b1 = nextChange(reference, a0, width);
            while (b1 < width && pixel(reference, b1) == color)
                b1 = nextChange(reference, b1, width);
            int b2 = nextChange(reference, b1, width);
            if (b2 < a1)
            {
                writeBits(PASS);
                a0 = b2;
            }
            else if (Math.abs(a1 - b1) <= 3)
            {
                writeBits(VERTICAL[a1 - b1 + 3]);
                a0 = a1;
                color = !color;
            }
            else
            {
                int a2 = nextChange(row, a1, width);
                writeBits(HORIZONTAL);
                writeRun(a1 - Math.max(a0, 0), color);
                writeRun(a2 - a1, !color);
                a0 = a2;
            }
        }
    }

    private void writeRun(int run, boolean black)
    {
        while (run > 2560)
        {
            writeBits(EXTENDED_MAKEUP[EXTENDED_MAKEUP.length - 1]);
            run -= 2560;
        }
        if (run >= 64)
        {
            int makeup = run / 64;
            if (makeup > 27)
                writeBits(EXTENDED_MAKEUP[makeup - 28]);
            else
                writeBits((black ? BLACK_MAKEUP : WHITE_MAKEUP)[makeup - 1]);
            run %= 64;
        }
        writeBits((black ? BLACK_TERMINATING : WHITE_TERMINATING)[run]);
    }

    private void writeBits(String code)
    {
        for (int i = 0; i < code.length(); i++)
        {
            bitBuffer = (bitBuffer << 1) | (code.charAt(i) - '0');
            if (++bitCount == 8)
                flushByte();
        }
    }

    private void flushByte()
    {
        if (bitCount > 0)
        {
            out.writeByte((byte) (bitBuffer << (8 - bitCount)));
            bitBuffer = 0;
            bitCount = 0;
        }
    }
}
