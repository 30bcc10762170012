package pdf;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * ZLIB (Flate) compression of byte runs.
 */
public final class ByteTransform {

    private ByteTransform() {
    }

    /**
     * count bytes of data from offset as one ZLIB stream, compressed at the given Deflater level
     * (1 fastest to 9 smallest).
     */
    public static byte[] encode(byte[] data, int offset, int count, int level) {
        Deflater deflater = new Deflater(level);
        try {
            deflater.setInput(data, offset, count);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, count / 2));
            byte[] chunk = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    public static byte[] encode(byte[] data, int level) {
        return encode(data, 0, data.length, level);
    }

    /**
     * Compresses the bytes as {@link #encode(byte[], int, int, int)} does and writes the result to
     * the target.
     */
    public static void transform(byte[] data, int offset, int count, ByteStream target, int level) {
        byte[] packed = encode(data, offset, count, level);
        target.write(packed, 0, packed.length);
    }
}
