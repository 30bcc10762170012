package pdf;

/**
 * An OLE object kept as the root storage of a compound file: its streams (the native data, the
 * object name, ...) and sub-storages, under the object's class id.
 */
public class EmbeddedObject {
    private final DirectoryStorage storage;

    public EmbeddedObject(DirectoryStorage storage) {
        if (storage == null) {
            throw new IllegalArgumentException("storage");
        }
        this.storage = storage;
    }

    /**
     * Reads the object from the bytes of a compound file, such as an oleObject part.
     */
    public EmbeddedObject(ByteBuffer2 data) {
        this(new CompoundFileReader(data).read());
    }

    public DirectoryStorage getStorage() {
        return this.storage;
    }
}
