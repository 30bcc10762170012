package pdf;

import java.util.zip.CRC32;

/**
 * Checksums used as hash codes of byte contents.
 */
public final class Hashes {

    private Hashes() {
    }

    /**
     * The CRC-32 of the bytes, 0 to 2^32 - 1; equal contents give equal values. A null array
     * hashes as an empty one.
     */
    public static long hash(byte[] bytes) {
        CRC32 crc = new CRC32();
        if (bytes != null) {
            crc.update(bytes, 0, bytes.length);
        }
        return crc.getValue();
    }
}
