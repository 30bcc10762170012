package pdf;

/**
 * A file kept in memory until it is written out: its name and its bytes.
 */
class CachedFile {
    private final String name;
    private final byte[] data;

    CachedFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    String getName() {
        return name;
    }

    byte[] getData() {
        return data;
    }
}
