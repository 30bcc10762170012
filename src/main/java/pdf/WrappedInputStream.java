/*
 * Adapts a ByteStream to java.io.InputStream so stream-based code can read from it. Each call
 * forwards to the source and turns any exception into an IOException that keeps only the message.
 */
package pdf;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStream extends java.io.InputStream
{
    ByteStream source;
        
        
    public WrappedInputStream(ByteStream source)
    {
        this.source = source;
    }
   
   
    @Override 
    public int available() throws IOException 
    {
        try
        {
            // The remaining byte count is the length minus the current offset, narrowed to int.
            return (int)(this.source.getLength() - source.getOffset());
        }
        catch(Exception ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    @Override 
    public void close() throws IOException 
    {
        try
        {
            source.flush();
        }
        catch(Exception ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    @Override 
    public int read() throws IOException 
    {
        try
        {
            return source.readByte();
        }
        catch(Exception ex)
        {
           throw new IOException(ex.getMessage());
        }
    }

    @Override 
    public int read(byte[] buff, int offset, int len) throws IOException  
    {
        // A zero-length request returns 0 without touching the source, as the InputStream contract
        // requires.
        if (len == 0)
            return 0;  
        
        try
        {
            int readCount = source.read(buff, offset, len);
            // A source read of 0 bytes is treated as end of stream and reported as -1.
            return readCount == 0 ? -1 : readCount;
        }
        catch(Exception ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    @Override 
    public long skip(long count) throws IOException 
    {   
        try
        {
            // The skipped count is the position returned by seekFrom minus the starting offset.
            long start = source.getOffset();
            return source.seekFrom(count, 1) - start;
        }
        catch(Exception ex)
        {
           throw new IOException(ex.getMessage());
        }
    }
    
}
