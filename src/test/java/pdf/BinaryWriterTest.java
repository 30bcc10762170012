package pdf;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BinaryWriterTest {

    @Test
    public void valuesAreWrittenLowByteFirstAndCharsThroughTheEncoding() {
        ByteBuffer2 out = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(out);
        writer.writeShort((short) 0x1234);
        writer.writeInt(0x01020304);
        // The low 32 bits go first, then the high 32 bits.
        writer.writeLong(0x0A0B0C0D01020304L);
        // The default encoding is UTF-16 little-endian; an empty array writes nothing.
        writer.writeChars(new char[] { 'A' });
        writer.writeChars(new char[0]);
        assertArrayEquals(new byte[] { 0x34, 0x12, 4, 3, 2, 1, 4, 3, 2, 1, 0x0D, 0x0C, 0x0B, 0x0A, 'A', 0 },
                out.toArray());
    }
}
