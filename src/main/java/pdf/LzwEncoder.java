package pdf;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * LZW-codes what is written to it (the PDF LZWDecode form: codes of 9 to 12 bits, most
 * significant bit first, 256 clears the table, 257 ends the data, widths grow one code early).
 * With a predictor of 10 or more, each row first goes through that PNG predictor (10 none, 11
 * sub, 12 up, 13 average, 14 and 15 Paeth), with the filter type in front of the row. The data
 * is collected and coded when the stream is closed.
 */
class LzwEncoder extends DelegatingStream
{
    private static final int CLEAR = 256;
    private static final int END = 257;

    private final int predictor;
    private final int colors;
    private final int columns;
    private final int bitsPerComponent;
    private ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int bitBuffer;
    private int bitCount;

    LzwEncoder(ByteStream output)
    {
        this(output, 1, 1, 1, 8);
    }

    LzwEncoder(ByteStream output, int predictor, int colors, int columns, int bitsPerComponent)
    {
        super(output);
        this.predictor = predictor;
        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
    }

    @Override
    public void writeByte(byte value)
    {
        pending.write(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        pending.write(buffer, offset, count);
    }

    /**
     * Codes the collected data into the wrapped stream, which stays open. A second close writes
     * nothing.
     */
    @Override
    public void close()
    {
        if (pending == null)
            return;
        byte[] data = pending.toByteArray();
        pending = null;
        if (predictor >= 10)
            data = predict(data);
        encode(data);
    }

    private byte[] predict(byte[] data)
    {
        int bytesPerPixel = Math.max(1, colors * bitsPerComponent / 8);
        int rowLength = (colors * bitsPerComponent * columns + 7) / 8;
        int type = predictor >= 14 ? 4 : predictor - 10;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] previous = new byte[rowLength];
        for (int start = 0; start < data.length; start += rowLength)
        {
            byte[] row = new byte[rowLength];
            System.arraycopy(data, start, row, 0, Math.min(rowLength, data.length - start));
            out.write(type);
            for (int i = 0; i < rowLength; i++)
            {
                int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xFF : 0;
                int up = previous[i] & 0xFF;
                int upLeft = i >= bytesPerPixel ? previous[i - bytesPerPixel] & 0xFF : 0;
                int base;
                switch (type)
                {
                    case 1: base = left; break;
                    case 2: base = up; break;
                    case 3: base = (left + up) / 2; break;
                    case 4: base = paeth(left, up, upLeft); break;
                    default: base = 0; break;
                }
                out.write((row[i] & 0xFF) - base);
            }
            previous = row;
        }
        return out.toByteArray();
    }

    private static int paeth(int left, int up, int upLeft)
    {
        int p = left + up - upLeft;
        int pa = Math.abs(p - left);
        int pb = Math.abs(p - up);
        int pc = Math.abs(p - upLeft);
        return pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
    }

    /**
     * The width a code is written with while the table holds size entries.
     */
    private static int width(int size)
    {
        return size >= 2048 ? 12 : size >= 1024 ? 11 : size >= 512 ? 10 : 9;
    }

    private void encode(byte[] data)
    {
        HashMap table = new HashMap();
        int size = 258;
        writeCode(CLEAR, 9);
        int code = -1;
        for (int i = 0; i < data.length; i++)
        {
            int value = data[i] & 0xFF;
            if (code < 0)
            {
                code = value;
                continue;
            }
            Integer key = Integer.valueOf((code << 8) | value);
            Integer found = (Integer) table.get(key);
            if (found != null)
            {
                code = found.intValue();
                continue;
            }
            writeCode(code, width(size));
            table.put(key, Integer.valueOf(size++));
            if (size == 4096)
            {
                writeCode(CLEAR, 12);
                table.clear();
                size = 258;
            }
            code = value;
        }
        if (code >= 0)
            writeCode(code, width(size));
        writeCode(END, width(size + 1));
        if (bitCount > 0)
            stream.writeByte((byte) (bitBuffer << (8 - bitCount)));
        bitBuffer = 0;
        bitCount = 0;
    }

    private void writeCode(int code, int bits)
    {
        bitBuffer = (bitBuffer << bits) | code;
        bitCount += bits;
        while (bitCount >= 8)
        {
            bitCount -= 8;
            stream.writeByte((byte) (bitBuffer >> bitCount));
        }
        bitBuffer &= (1 << bitCount) - 1;
    }
}
