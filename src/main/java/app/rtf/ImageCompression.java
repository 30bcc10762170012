package app.rtf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Expands compressed pictures stored in packages.
 */
final class ImageCompression {

    private ImageCompression() {
    }

    /**
     * Expands a compressed picture (content type image/x-pcz) to the metafile it holds. GZIP data
     * (starting 1F 8B) is read as such; any other data is inflated as a zlib stream, or as raw
     * deflate data when it has no zlib header. Data that cannot be expanded throws
     * IllegalStateException.
     */
    static byte[] decompressPcz(byte[] data) {
        try {
            if (data.length >= 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
                return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            boolean zlibHeader = data.length >= 2 && (data[0] & 0x0F) == 8
                    && (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) % 31 == 0;
            return inflate(data, !zlibHeader);
        } catch (IOException e) {
            throw new IllegalStateException("The compressed picture cannot be read.", e);
        } catch (DataFormatException e) {
            throw new IllegalStateException("The compressed picture cannot be read.", e);
        }
    }

    private static byte[] inflate(byte[] data, boolean raw) throws DataFormatException {
        Inflater inflater = new Inflater(raw);
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
