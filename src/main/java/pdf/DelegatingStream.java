package pdf;

/**
 * Write-only wrapper. Writes, length and position go to the wrapped stream. Every read, seek and
 * resize throws IllegalStateException, and close and flush do nothing, so the wrapped stream stays
 * open.
 */
public class DelegatingStream extends ByteStream
{
    protected ByteStream stream;

    DelegatingStream(ByteStream stream)
    {
        this.stream = stream;
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#read(byte[], int, int)
     */
    @Override
	public int read(byte[] buffer, int offset, int count)
    {
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#seekFrom(long, int)
     */
    @Override
	public long seekFrom(long offset, int origin)
    {
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#writeByte(byte)
     */
    @Override
	public void writeByte(byte value)
    {
        throw new IllegalStateException();
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#seek(long)
     */
    @Override
	public void seek(long value)
    {
        throw new IllegalStateException();
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#isEmpty()
     */
    @Override
	public boolean isEmpty()
    {
        // Reports empty whatever the wrapped stream holds.
        return true;
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#close()
     */
    @Override
	public void close()
    {
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#resize(long)
     */
    @Override
	public void resize(long length)
    {
        throw new IllegalStateException();
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#write(byte[], int, int)
     */
    @Override
	public void write(byte[] buffer, int offset, int count)
    {
        this.stream.write(buffer, offset, count);
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#flush()
     */
    @Override
	public void flush()
    {
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#getLength()
     */
    @Override
	public long getLength()
    {
        return this.stream.getLength();
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#readByte()
     */
    @Override
	public int readByte()
    {
        throw new IllegalStateException();
    }
    
    /* (non-Javadoc)
     * @see pdf.ByteStream#isClosed()
     */
    @Override
	public boolean isClosed()
    {
        // Reports open even after close() has been called.
        return false;
    }

    /* (non-Javadoc)
     * @see pdf.ByteStream#position()
     */
    @Override
	public long position()
    {
        return this.stream.position();
    }
}
