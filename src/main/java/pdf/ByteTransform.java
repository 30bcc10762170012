package pdf;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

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
        return deflate(new Deflater(level), data, offset, count);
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
    /**
     * The whole array compressed at the default level; format 0 gives a raw DEFLATE stream
     * (the body of a gzip member), any other format a ZLIB stream (2-byte header, Adler-32).
     */
    public static byte[] transform(byte[] data, int format) {
        return deflate(data, 0, data.length, format);
    }

    /**
     * Inflates the compressed bytes from the stream's position to its end. length is the
     * expected size, 0 when unknown; format as in {@link #transform(byte[], int)}.
     */
    public static byte[] transform(ByteStream input, int length, int format) {
        return inflate(readRest(input), length, format);
    }

    /**
     * Compresses the bytes from the input's position to its end and writes them to the output.
     */
    public static void compress(ByteStream input, ByteStream output, int format) {
        byte[] packed = transform(readRest(input), format);
        output.write(packed, 0, packed.length);
    }

    /**
     * Inflates a compressed array; length is the expected size, 0 when unknown. Data that is
     * not a valid compressed stream throws IllegalStateException.
     */
    public static byte[] decompress(byte[] data, int length, int format) {
        return inflate(data, length, format);
    }

    private static byte[] deflate(byte[] data, int offset, int count, int format) {
        return deflate(new Deflater(Deflater.DEFAULT_COMPRESSION, format == 0), data, offset, count);
    }

    /** Runs the deflater over count bytes of data from offset, then ends it. */
    private static byte[] deflate(Deflater deflater, byte[] data, int offset, int count) {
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

    private static byte[] inflate(byte[] data, int length, int format) {
        Inflater inflater = new Inflater(format == 0);
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : Math.max(64, data.length * 2));
            byte[] chunk = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // The data ends before the compressed stream does; what came out is kept.
                    break;
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IllegalStateException("Invalid compressed data.", e);
        } finally {
            inflater.end();
        }
    }

    private static byte[] readRest(ByteStream input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = input.read(chunk, 0, chunk.length)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
