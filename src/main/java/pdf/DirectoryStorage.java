package pdf;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Storage holding named streams and child storages.
 */
public class DirectoryStorage extends SortedKeyMap
{
    /**
     * Every constructor overwrites this; the no-arg one passes Guid.EMPTY.
     */
    private Guid clsid = Guid.EMPTY;

    /**
     * Creates new empty storage
     */
    public DirectoryStorage()
    {
        this(Guid.EMPTY);
    }

    /**
     * Creates a new storage instance with specified clsid.
     * @param clsid the clsid of the storage
     */
    public DirectoryStorage(Guid clsid)
    {
        // Each instance starts on its own new MemoryStore.
        super(new MemoryStore());
        this.clsid = clsid;
    }

    /**
     * Gets the stream with the specified name from the storage. Note that the position is always set to 0
     * @param name the stream name to get.
     * @return the stream with this name, or null if the stream is not found or not of the appropriate type
     */
    public ByteBuffer2 getStream(String name)
    {
        // An entry missing under this name, or of another type such as a child storage, yields
        // null here rather than an exception.
        ByteBuffer2 stream = ColorModels.tryCast(getEntry(name),
                ByteBuffer2.class);

        // The position is reset on every lookup, so callers always read from the start.
        if (stream != null)
            stream.seek(0L);

        return stream;
    }

    /**
     * Adds a stream into the storage.
     * @param name the stream name
     * @param stream the stream instance
     */
    public void addStream(String name, ByteBuffer2 stream)
    {
        super.add(name, stream);
    }

    /**
     * Sets the stream of the specified name, replacing an entry already there.
     * @param name the stream name
     * @param stream the stream instance
     */
    public void setStream(String name, ByteBuffer2 stream)
    {
        super.put(name, stream);
    }

    /**
     * Iterates over the entries in name order, each a Map.Entry from the name to its stream
     * (ByteBuffer2) or child storage (DirectoryStorage).
     * @return an iterator of Map.Entry
     */
    public Iterator iterator()
    {
        ArrayList entries = new ArrayList();
        for (Object key : keys())
        {
            entries.add(new AbstractMap.SimpleImmutableEntry(key, getEntry(key)));
        }
        return entries.iterator();
    }

    /**
     * Adds a child storage into the storage
     * @param name name of the storage
     * @param storage the storage instance
     */
    public void addStorage(String name, DirectoryStorage storage)
    {
        super.add(name, storage);
    }

    /**
     * Gets the stream with the specified name from the storage. 
     * If the stream was not found in the storage, it will throw an exception
     * 
     * <p><b>Note:</b> This method always returns a stream with position = 0.</p>
     * 
     * @param name the stream name to get.
     * @return the stream with this name
     * @throws IllegalStateException if the stream is missing in the storage
     */
    public ByteBuffer2 requireStream(String name)
    {
        ByteBuffer2 result = getStream(name);
        // A null from getStream, meaning missing or not a stream, becomes an IllegalStateException
        // that names the stream.
        if (result == null)
        {
            throw new IllegalStateException(
                    MessageFormatter.format(
                            "Cannot find stream '{0}' in the storage.",
                            new Object[]
                            { name }));
        }
        return result;
    }

    /**
     * Gets CLSID for this storage
     * @return CLSID for this storage
     */
    public Guid getClsid()
    {
        return clsid;
    }

    /**
     * Gets a storage with the specified name
     * @param name the name of the storage
     * @return the storage if it exists, otherwise, <b>null</b>.
     */
    public DirectoryStorage getStorage(String name)
    {
        // Unlike getStream, this is a plain cast. An entry of another type under this name throws
        // ClassCastException instead of returning null.
        return (DirectoryStorage)getEntry(name);
    }

    /**
     * Gets the storage with the specified name from the storage. 
     * If the storage was not found in the storage, it will throw an exception
     * 
     * @param name the storage name to get.
     * @return the storage with this name
     * @throws IllegalStateException if the storage is missing in the storage
     */
    public DirectoryStorage requireStorage(String name)
    {
        DirectoryStorage result = getStorage(name);

        // Only a missing entry reaches this check; a wrong-typed entry has already thrown in
        // getStorage.
        if (result == null)
        {
            throw new IllegalStateException(
                    MessageFormatter.format(
                            "Cannot find storage '{0}'.",
                            new Object[]
                            { name }));
        }
        return result;
    }
}
