/*
 * Decodes characters from a ByteStream through a fixed byte buffer and a char buffer, either all
 * at once (getName) or line by line (readLine). fillBuffer is the only refill path: it reads
 * bytes, strips a matching encoding preamble, optionally sniffs a byte order mark that can replace
 * the encoding and decoder, and decodes into chars from 0 to charEnd. charStart marks how much of
 * that callers have consumed. After close releases the stream and clears the buffers, both read
 * methods throw IllegalStateException.
 */
package pdf;

public class StreamReader extends NamedObject {
    private ByteStream source;

    private Encoding encoding;

    private ChunkDecoder decoder;

    private byte buffer[];

    private char chars[];

    private byte preamble[];

    private int charStart;

    private int charEnd;

    private int byteCount;

    private int preambleIndex;

    private int charCapacity;

    private boolean sawBom;

    private boolean hasPreamble;

    public StreamReader(ByteStream stream) {
        this(stream, true);
    }

    public StreamReader(ByteStream stream, Encoding encoding) {
        this(stream, encoding, true, 1024);
    }

    /**
     * A null stream or encoding throws NullPointerException naming the argument, and a
     * non-positive buffer size throws IndexOutOfBoundsException. The boolean becomes sawBom, which
     * enables byte-order-mark sniffing on the first reads.
     */
    public StreamReader(ByteStream stream, Encoding encoding, boolean writebom, int i) {
        if (stream == null || encoding == null)
            throw new NullPointerException(stream == null ? "stream" : "encoding");
        if (i <= 0)
            throw new IndexOutOfBoundsException("bufferSize");
        else {
            initialize(stream, encoding, writebom, i);
            return;
        }
    }

    public StreamReader(ByteStream stream, boolean writebom) {
        this(stream, Encoding.getUtf8(), writebom, 1024);
    }

    /**
     * Drops the first i bytes by shifting the rest to the front; for example, byteCount 10 and i 3
     * leave 7 bytes starting at index 0.
     */
    private void consumeBytes(int i) {
        System.arraycopy(buffer, i, buffer, 0, byteCount - i);
        byteCount -= i;
    }

    private void initialize(ByteStream stream, Encoding encoding, boolean writebom, int i) {
        source = stream;
        this.encoding = encoding;
        decoder = encoding.getDecoder();
        // Buffer sizes below 128 are raised to 128; for example, a requested size of 50 gives a
        // 128-byte buffer.
        if (i < 128)
            i = 128;
        buffer = new byte[i];

        // The char buffer is sized for the encoding's maximum output from two more bytes than the
        // buffer holds, for example getMaxCharCount(130) for a 128-byte buffer.
        i += 2;
        charCapacity = encoding.getMaxCharCount(i);
        chars = new char[charCapacity];

        byteCount = 0;
        preambleIndex = 0;
        sawBom = writebom;
        // hasPreamble stays true only while the leading bytes may still turn out to be this
        // encoding's preamble; an empty preamble disables matching from the start.
        preamble = encoding.getPreamble();
        hasPreamble = preamble.length > 0;
    }

    /**
     * Runs only when at least two bytes are buffered. Each recognised lead sequence selects an
     * encoding and is removed from the buffer. sawBom is cleared so detection does not repeat,
     * except that exactly two unmatched bytes re-arm it so that a later fill can check the longer
     * sequences.
     */
    private void detectBom() {
        if (byteCount < 2)
            return;
        sawBom = false;
        boolean flag = false;
        if (buffer[0] == -2 && buffer[1] == -1) {
            encoding = Encoding.forFlags(true, true);
            consumeBytes(2);
            flag = true;
        } else if (buffer[0] == -1 && buffer[1] == -2) {
            if (byteCount >= 4 && buffer[2] == 0 && buffer[3] == 0) {
                Encoding.getUtf32(false, true);
                // Not handled; fails with a NullPointerException.
                throw null;
            } else {
                encoding = Encoding.forFlags(false, true);
                consumeBytes(2);
                flag = true;
            }
        } else if (byteCount >= 3 && buffer[0] == -17 && buffer[1] == -69 && buffer[2] == -65) {
            encoding = Encoding.getUtf8();
            consumeBytes(3);
            flag = true;
        } else if (byteCount >= 4 && buffer[0] == 0 && buffer[1] == 0 && buffer[2] == -2 && buffer[3] == -1) {
            Encoding.getUtf32(true, true);
            // Not handled; fails with a NullPointerException.
            throw null;
        } else if (byteCount >= 5 && buffer[0] == 43 && buffer[1] == 47 && buffer[2] == 118 && buffer[3] == 56 && buffer[4] == 45) {
            // For this five-byte sequence, the encoding switches to getUtf7 only if the current
            // code page is not 65000. The five bytes are consumed in both cases, and without a
            // switch the decoder is left as it was.
            if (encoding.getCodePage() != 65000) {
                encoding = Encoding.getUtf7();
                flag = true;
            }
            consumeBytes(5);
        } else if (byteCount == 2)
            sawBom = true;
        // After a switch, the decoder and char buffer are rebuilt for the new encoding, because
        // its maximum char count can differ.
        if (flag) {
            decoder = encoding.getDecoder();
            charCapacity = decoder.maxCharCount(buffer.length + 2);
            chars = new char[charCapacity];
        }
    }

    /**
     * Compares the buffered bytes with the encoding's preamble, continuing from preambleIndex
     * across reads. A mismatch ends matching permanently, and a full match removes the preamble
     * from the buffer and turns off BOM sniffing. Returns true only while a partial match is
     * pending, which tells fillBuffer to read more bytes before decoding.
     */
    private boolean matchPreamble() {
        if (!hasPreamble)
            return hasPreamble;
        // Only bytes that are both present and within the preamble length are compared; for
        // example, a 3-byte preamble with 2 bytes buffered compares two and stays pending.
        int i = (byteCount < preamble.length) ? byteCount : preamble.length;
        for (int j = i - preambleIndex; j > 0; j--)
            if (buffer[preambleIndex] != preamble[preambleIndex++]) {
                hasPreamble = false;
                preambleIndex = 0;
                break;
            }
        if (hasPreamble && preambleIndex == preamble.length) {
            consumeBytes(preamble.length);
            hasPreamble = false;
            preambleIndex = 0;
            sawBom = false;
        }
        return hasPreamble;
    }

    /**
     * Discards previously decoded chars and decodes a fresh batch, returning charEnd, which is 0
     * at end of stream. It loops because a read can produce no chars, for example when only
     * preamble bytes have arrived so far.
     */
    private int fillBuffer() {
        charStart = charEnd = 0;
        if (!hasPreamble)
            byteCount = 0;
        do {
            if (hasPreamble) {
                // While a preamble match is pending, new bytes are read after the matched prefix
                // and added to byteCount. A zero read at this point decodes whatever is held and
                // returns.
                int i = source.read(buffer, preambleIndex, buffer.length - preambleIndex);
                if (i == 0) {
                    if (byteCount > 0)
                        charEnd += decoder.decode(buffer, 0, byteCount, chars, charEnd);
                    return charEnd;
                }
                byteCount += i;
            } else {
                // Without a pending preamble, each read overwrites the buffer from index 0, and
                // the code treats a zero-byte read as end of stream.
                byteCount = source.read(buffer, 0, buffer.length);
                if (byteCount == 0)
                    return charEnd;
            }
            int j = byteCount;
            int k = buffer.length;
            if (!matchPreamble()) {
                // BOM sniffing happens only after any preamble match has settled, and it can
                // change the decoder used on the very next line.
                if (sawBom && byteCount >= 2)
                    detectBom();
                charEnd += decoder.decode(buffer, 0, byteCount, chars, charEnd);
            }
        } while (charEnd == 0);
        return charEnd;
    }

    @Override
    public String getName() {
        // Returns all remaining text: first what is already buffered, then each refilled batch
        // until fillBuffer yields nothing, which leaves the reader at end of stream.
        if (source == null)
            throw new IllegalStateException("StreamReader Closed");
        StringBuilder stringbuilder = new StringBuilder(charEnd - charStart);
        do {
            stringbuilder = stringbuilder.append(chars, charStart, charEnd - charStart);
            charStart = charEnd;
            fillBuffer();
        } while (charEnd > 0);
        return stringbuilder.toString();
    }

    /**
     * The stream is closed only when disposing is true. The fields are cleared in finally, so the
     * reader counts as closed even if close throws.
     */
    protected void release(boolean disposing) {
        try {
            if (disposing && source != null)
                source.close();
        } finally {
            if (source != null) {
                source = null;
                encoding = null;
                decoder = null;
                buffer = null;
                chars = null;
                charStart = charEnd = 0;
            }
        }
    }

    public void close() {
        release(true);
    }

    /**
     * Returns the next line without its terminator, accepting \r, \n or \r\n, and returns null
     * only when nothing is left. For example, buffered "ab\r\ncd" gives "ab" and then "cd".
     */
    public String readLine() {
        if (source == null)
            throw new IllegalStateException("StreamReader Closed");
        if (charStart == charEnd)
            if (fillBuffer() == 0)
                return null;
        StringBuilder stringbuilder = null;
        do {
            int i = charStart;
            do {
                char ch = chars[i];
                if (ch == '\r' || ch == '\n') {
                    String s;
                    if (stringbuilder != null)
                        s = stringbuilder.append(chars, charStart, i - charStart).toString();
                    else
                        s = new String(chars, charStart, i - charStart);
                    charStart = ++i;
                    // After a \r, a following \n is also skipped, refilling first if the \r was
                    // the last buffered char, so a \r\n split across two reads still counts as one
                    // break.
                    if (ch == '\r' && (charStart < charEnd || fillBuffer() > 0)) {
                        if (chars[charStart] == '\n')
                            charStart++;
                    }
                    return s;
                }
                i++;
            } while (i < charEnd);
            // No line break in the buffered characters: keep them and read more.
            i = charEnd - charStart;
            if (stringbuilder == null)
                stringbuilder = new StringBuilder(i + 80);
            stringbuilder.append(chars, charStart, i);
            // If the stream ends without a line break, the collected text is returned as the final
            // line.
            if (fillBuffer() <= 0)
                return stringbuilder.toString();
        } while (true);
    }
}
