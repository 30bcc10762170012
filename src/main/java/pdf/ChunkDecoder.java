/*
 * Decodes bytes that arrive in chunks into chars, carrying bytes left undecoded at the end of one
 * call over to the front of the next. The wrapped CharsetDecoder is called with endOfInput false,
 * so a multi-byte character split across chunks stays pending instead of being decoded as complete
 * input. With UTF-8, for example, if a chunk ends with two of a three-byte character's bytes,
 * those two bytes are kept and decoded together with the third byte on the next call. Calls must
 * therefore come in stream order on one instance.
 */
package pdf;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class ChunkDecoder
{
    private CharsetDecoder decoder;
    private byte [] pending;
    private int pendingCount;
    
    
    public ChunkDecoder(CharsetDecoder decoder)
    {
        this.pendingCount = 0;
        this.decoder = decoder;
    }
    
    
    public int maxCharCount(int byteCount)
    {
        // Upper bound on chars for a byte count, from the decoder's maximum chars per byte,
        // truncated; for UTF-8 that ratio is 1.0, so 10 bytes give 10.
        return (int)((double)decoder.maxCharsPerByte() * byteCount);
    }
    
    
    public int decode(byte [] bytes, int byteStart, int byteCount, char[] 
        buff, int charStart)
    {
        if (buff == null || bytes == null)
            throw new NullPointerException(buff == null ? "chars" : "bytes");
        
        if (byteCount < 0 || charStart < 0)
            throw new IndexOutOfBoundsException(byteCount >= 0 ? "charIndex" : 
                "byteCount");
        
        if (charStart > buff.length || byteCount < 0 ||
            (byteCount > bytes.length + byteStart))
            throw new IndexOutOfBoundsException(charStart > buff.length ? 
                "charIndex" : "byteCount");
        
        int maxCharCount = buff.length - charStart;
        CharBuffer charBuff = CharBuffer.wrap(buff, charStart, maxCharCount);
        ByteBuffer byteBuff = null;
        if (pendingCount > 0)
        {
            // create buffer with pending and given bytes:
            byteBuff = ByteBuffer.allocate(
                pendingCount + byteCount);
            byteBuff.put(pending);
            byteBuff.put(bytes, byteStart, byteCount);
            ((Buffer) byteBuff).rewind();
            pending = null;
        }
        else
            byteBuff = ByteBuffer.wrap(bytes, byteStart, byteCount);
            
        CoderResult res = decoder.decode(byteBuff, charBuff, false);
        // counting undecoded bytes:
        pendingCount = byteBuff.remaining(); 
        if (pendingCount > 0)
        {
            // saving unprocessed bytes:
            pending = new byte[pendingCount];
            byteBuff.get(pending);  
        }
        if (res.isError())
        {
            // keeping the malformed bytes, and the bytes after them, pending:
            int invCount = res.length();
            pending = new byte[pendingCount];
            ((Buffer) byteBuff).position(byteBuff.position() - pendingCount);
            byteBuff.get(pending);
            pendingCount = Math.max(pendingCount, invCount);
        }
       
        if (res.isOverflow())
            throw new IllegalArgumentException(
            "Decode Overflow: insufficient space in the \'chars\' array.");
        // Chars written equal the size of the wrapped window minus the space still free in it.
        return maxCharCount - charBuff.remaining();

    }

}
