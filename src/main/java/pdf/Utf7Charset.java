package pdf;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * UTF-7 (RFC 2152), which the Java platform does not ship: ASCII stands for itself, and any other
 * text is written as "+", the modified base64 of its UTF-16 code units, and an optional "-";
 * "+-" is a plus sign. Encoding uses this for code page 65000 when the platform has no such
 * charset.
 */
final class Utf7Charset extends Charset {
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    Utf7Charset() {
        super("UTF-7", new String[] {"utf-7"});
    }

    @Override
    public boolean contains(Charset cs) {
        return cs instanceof Utf7Charset;
    }

    /** Characters written as themselves: letters, digits and the RFC's direct and optional sets. */
    private static boolean isDirect(char c) {
        return c < 128 && c != '+' && c != '\\' && c != '~' && (c >= 32 || c == '\t' || c == '\r' || c == '\n');
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new CharsetDecoder(this, 1f, 1f) {
            private boolean shifted;
            private boolean justShifted;
            private int bits;
            private int bitCount;

            @Override
            protected void implReset() {
                shifted = false;
                justShifted = false;
                bits = 0;
                bitCount = 0;
            }

            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining())
                        return CoderResult.OVERFLOW;
                    int b = in.get(in.position()) & 0xFF;
                    if (b >= 128)
                        return CoderResult.malformedForLength(1);
                    in.position(in.position() + 1);
                    if (shifted) {
                        int value = BASE64.indexOf(b);
                        if (value >= 0) {
                            justShifted = false;
                            bits = (bits << 6) | value;
                            bitCount += 6;
                            if (bitCount >= 16) {
                                bitCount -= 16;
                                out.put((char) ((bits >> bitCount) & 0xFFFF));
                            }
                            continue;
                        }
                        // Any other byte ends the shifted run; a "-" right after "+" is a plus sign.
                        shifted = false;
                        bits = 0;
                        bitCount = 0;
                        if (b == '-') {
                            if (justShifted)
                                out.put('+');
                            justShifted = false;
                            continue;
                        }
                    }
                    if (b == '+') {
                        shifted = true;
                        justShifted = true;
                    } else {
                        out.put((char) b);
                    }
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 2.5f, 5f, new byte[] {'?'}) {
            private boolean shifted;
            private int bits;
            private int bitCount;

            @Override
            protected void implReset() {
                shifted = false;
                bits = 0;
                bitCount = 0;
            }

            private boolean endShift(ByteBuffer out) {
                if (out.remaining() < 2)
                    return false;
                if (bitCount > 0)
                    out.put((byte) BASE64.charAt((bits << (6 - bitCount)) & 0x3F));
                out.put((byte) '-');
                shifted = false;
                bits = 0;
                bitCount = 0;
                return true;
            }

            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    char c = in.get(in.position());
                    if (isDirect(c)) {
                        if (shifted && !endShift(out))
                            return CoderResult.OVERFLOW;
                        if (!out.hasRemaining())
                            return CoderResult.OVERFLOW;
                        out.put((byte) c);
                    } else if (c == '+' && !shifted) {
                        if (out.remaining() < 2)
                            return CoderResult.OVERFLOW;
                        out.put((byte) '+').put((byte) '-');
                    } else {
                        if (out.remaining() < 4)
                            return CoderResult.OVERFLOW;
                        if (!shifted) {
                            out.put((byte) '+');
                            shifted = true;
                        }
                        bits = (bits << 16) | c;
                        bitCount += 16;
                        while (bitCount >= 6) {
                            bitCount -= 6;
                            out.put((byte) BASE64.charAt((bits >> bitCount) & 0x3F));
                        }
                    }
                    in.position(in.position() + 1);
                }
                return CoderResult.UNDERFLOW;
            }

            @Override
            protected CoderResult implFlush(ByteBuffer out) {
                if (shifted && !endShift(out))
                    return CoderResult.OVERFLOW;
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
