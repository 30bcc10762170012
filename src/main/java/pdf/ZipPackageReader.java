package pdf;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/// <summary>
/// Parses the structure of a zip package, and allows the caller to move from entry to entry.
/// </summary>
public class ZipPackageReader
{
    /// <summary>
    /// The underlying zip reader.
    /// </summary>
    private ZipInputStream zipStream;

    /// <summary>
    /// The current entry being processed.
    /// </summary>
    private ZipEntry currentEntry;


    /// <summary>
    /// Creates a new instance of the ZipPackageReader class.
    /// </summary>
    /// <param name="s">The stream containing the zip package.</param>
    public ZipPackageReader(ByteStream s)
    {
        // The ByteStream is adapted to an InputStream so ZipInputStream can read it.
        zipStream = new ZipInputStream(new WrappedInputStream(s));
    }


    /// <summary>
    /// Copies the content of the entry to the output stream.
    /// </summary>
    /// <param name="output">The output stream to receive the data.</param>
    public void copyTo(ByteStream output)
    {
        // ZipInputStream stops at the end of the current entry, so only that entry's data is
        // copied. Call this after moveToNextEntry returns true.
        StreamUtils.copyFrom(zipStream, output);
    }

    /// <summary>
    /// Advances the input stream to the beginning of the next entry in the container.
    /// </summary>
    /// <returns><b>true</b> if the next entry was located, or <b>false</b> if there are no more entries.</returns>
    /// <exception cref="IOException">The zip data could not be read.</exception>
    public boolean moveToNextEntry() throws IOException
    {
        // getNextEntry skips any unread data of the previous entry.
        this.currentEntry = this.zipStream.getNextEntry();
        return this.currentEntry != null;
    }


    /// <summary>
    /// Gets the name of the current entry.
    /// </summary>
    public String getEntryName()
    {
        // This fails before the first successful moveToNextEntry and after it has returned false,
        // because currentEntry is null then.
        return this.currentEntry.getName();
    }

    /// <summary>
    /// Reads the current entry into a buffer positioned at its start.
    /// </summary>
    public ByteBuffer2 readEntry()
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        copyTo(buffer);
        // The buffer is rewound because copying leaves its position at the end.
        buffer.seek(0L);
        return buffer;
    }

}
