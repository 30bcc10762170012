package pdf;

/**
 * A compound file (OLE structured storage) held in memory as a tree of storages and streams.
 * It is read whole from a stream (CompoundFileReader) or started empty with a class id, edited
 * through its root storage, and saved with StorageWriter.
 */
public class CompoundFile {

    private final DirectoryStorage root;

    /**
     * Reads the compound file in the stream; the stream is read from its start.
     */
    public CompoundFile(ByteStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        this.root = new CompoundFileReader(stream).read();
    }

    /**
     * Starts a new, empty compound file whose root storage has the given class id.
     */
    public CompoundFile(Guid clsid) {
        this(new DirectoryStorage(clsid == null ? Guid.EMPTY : clsid));
    }

    /**
     * A compound file over an existing root storage.
     */
    public CompoundFile(DirectoryStorage root) {
        if (root == null) {
            throw new IllegalArgumentException("root");
        }
        this.root = root;
    }

    /**
     * True when the first length bytes of header start with the compound file signature.
     */
    public static boolean isCompound(byte[] header, int length) {
        if (header == null || length < 8) {
            return false;
        }
        if (length >= header.length) {
            return CompoundFileReader.isCompoundFile(header);
        }
        byte[] start = new byte[8];
        System.arraycopy(header, 0, start, 0, 8);
        return CompoundFileReader.isCompoundFile(start);
    }

    public DirectoryStorage getRoot() {
        return this.root;
    }

    /**
     * True when the root storage has a stream or storage of this name.
     */
    public boolean hasEntry(String name) {
        return this.root.containsKey(name);
    }

    /**
     * The stream of this name in the root storage, positioned at 0; a missing stream throws.
     */
    public ByteBuffer2 openEntry(String name) {
        return this.root.requireStream(name);
    }

    /**
     * Writes the whole compound file to the output.
     */
    public void save(ByteStream output) {
        new StorageWriter(this.root).write(output);
    }
}
