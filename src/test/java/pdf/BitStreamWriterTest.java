package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitStreamWriterTest {

    @Test
    public void bitsArePackedMostSignificantFirstAndPaddedWithZeros() {
        ByteBuffer2 buffer = new ByteBuffer2();
        BitStreamWriter writer = new BitStreamWriter(buffer);
        writer.writeBit(true, false);
        writer.writeBit(false, false);
        writer.writeBitField(5, 3, false);
        writer.writeBitField(0x1FF, 9, false);
        writer.flush();
        // 1 0 101 111111111 (14 bits) -> 1010 1111 | 1111 11 and two zero bits
        assertArrayEquals(new byte[] { (byte) 0xAF, (byte) 0xFC }, buffer.toByteArray());
    }

    @Test
    public void signedValuesAndTheirWidths() {
        assertEquals(4, BitStreamWriter.bitsNeeded(new int[] { 3, -5 }));
        assertEquals(2, BitStreamWriter.bitsNeeded(new int[] { 0 }));

        ByteBuffer2 buffer = new ByteBuffer2();
        BitStreamWriter writer = new BitStreamWriter(buffer);
        // -3 in 4 bits is 1101, then 3 in 4 bits is 0011.
        writer.writeSignedValue(-3, 4, false);
        writer.writeSignedValue(3, 4, true);
        assertArrayEquals(new byte[] { (byte) 0xD3 }, buffer.toByteArray());
    }
}
