package pdf;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Encodes characters handed in over several calls; the counterpart of {@link ChunkDecoder}. A
 * high surrogate at the end of a call waits for its low half in the next one.
 */
public class Encoder
{
    private CharsetEncoder encoder;
    private char pending;
    private boolean hasPending;

    public Encoder(CharsetEncoder encoder)
    {
        this.encoder = encoder;
    }

    /**
     * Encodes charCount characters from charStart into bytes from byteStart and returns the
     * number of bytes written. With flush set, nothing is kept back for a next call.
     */
    public int encode(char[] chars, int charStart, int charCount, byte[] bytes, int byteStart, boolean flush)
    {
        CharBuffer in = CharBuffer.allocate(charCount + 1);
        if (hasPending)
            in.put(pending);
        in.put(chars, charStart, charCount);
        in.flip();
        hasPending = false;
        if (!flush && in.remaining() > 0 && Character.isHighSurrogate(in.get(in.limit() - 1)))
        {
            pending = in.get(in.limit() - 1);
            hasPending = true;
            in.limit(in.limit() - 1);
        }
        ByteBuffer out = ByteBuffer.wrap(bytes, byteStart, bytes.length - byteStart);
        CoderResult res = encoder.encode(in, out, flush);
        if (res.isOverflow())
            throw new IllegalArgumentException("Encode Overflow: insufficient space in the 'bytes' array.");
        return out.position() - byteStart;
    }
}
