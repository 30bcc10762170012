/*
 * Encodes a byte stream onto a TextWriter in two ways. encodeStream cuts the input into blocks of
 * 57 bytes and writes each block, passed through EnumEncoder, as one line. encodeBytes produces
 * quoted-printable text, building each output line in outputBuffer with lineLength as its fill. It
 * empties that buffer through flushLine after a soft break and through flushOutput after a line
 * feed or at the end. Both methods share the input buffer, so one encoder should not run both at
 * once.
 */
package app.rtf;

import pdf.ByteStream;
import pdf.EnumEncoder;
import pdf.TextWriter;
import pdf.StringUtil;

class QuotedPrintableEncoder {
    private TextWriter sink;
    private byte[] inputBuffer;
    private int lineLength;
    private char[] outputBuffer;

    QuotedPrintableEncoder(TextWriter writer) {
        sink = writer;
        // 4096 bytes per read plus at most 56 bytes carried over from a partial line in
        // encodeStream: 56 + 4096 = 4152.
        inputBuffer = new byte[4152];
        // 76 characters of text plus CR and LF: a printable byte at column 75 before a CR is
        // written without a break and fills 76, then CR and LF take 77 and 78.
        outputBuffer = new char[78];
    }

    private void flushLine() {
        sink.writeCharRange(outputBuffer, 0, lineLength);
        lineLength = 0;
    }

    private void appendChar(byte ch) {
        char[] cArr = outputBuffer;
        int i = lineLength;
        lineLength = i + 1;
        cArr[i] = (char) (ch & 255);
    }

    private void flushOutput() {
        sink.writeRawChars(outputBuffer, 0, lineLength);
        lineLength = 0;
    }

    private void appendEncoded(byte ch) {
        char[] cArr = outputBuffer;
        int i = lineLength;
        lineLength = i + 1;
        cArr[i] = '=';
        char[] hex = StringUtil.toHex(ch).toCharArray();
        char[] cArr2 = outputBuffer;
        int i2 = lineLength;
        lineLength = i2 + 1;
        cArr2[i2] = hex[0];
        char[] cArr3 = outputBuffer;
        int i3 = lineLength;
        lineLength = i3 + 1;
        cArr3[i3] = hex[1];
    }

    private void appendSoftBreak() {
        char[] cArr = outputBuffer;
        int i = lineLength;
        lineLength = i + 1;
        cArr[i] = '=';
        flushLine();
    }

    // Writes the input in lines of 57 source bytes each.
    void encodeStream(ByteStream stream) {
        int inPos = 0;
        while (true) {
            // Reads after the leftover bytes of the previous partial line so they stay in front of
            // the new data; a read of 0 ends the input.
            int count = stream.read(inputBuffer, inPos, 4096);
            if (count == 0) {
                break;
            }
            inPos += count;
            // Each full block is written and the rest shifted to the front, leaving inPos below
            // 57; e.g. 4096 bytes give 71 lines and 49 bytes left over.
            for (int lines = inPos / 57; lines != 0; lines--) {
                sink.writeLine(EnumEncoder.encode(inputBuffer, 0, 57));
                inPos -= 57;
                byte[] bArr = inputBuffer;
                System.arraycopy(bArr, 57, bArr, 0, inPos);
            }
        }
        // The final remainder, shorter than 57 bytes, becomes a last short line.
        if (inPos > 0) {
            sink.writeLine(EnumEncoder.encode(inputBuffer, 0, inPos));
        }
    }

    // Quoted-printable output, lines kept within 76 characters; a trailing CR is appended at the end of input.
    void encodeBytes(ByteStream stream) {
        boolean moreInput = true;
        int inLen = stream.read(inputBuffer, 0, 4096);
        if (inLen != 0) {
            lineLength = 0;
            // Encoding runs one byte behind reading: curChar is handled with nextChar as
            // lookahead, which tells whether a CR follows.
            byte curChar = inputBuffer[0];
            int i = 1;
            while (true) {
                if (i >= inLen) {
                    if (moreInput) {
                        i = 0;
                        // Refills from the start of the buffer; curChar still holds the last byte
                        // of the previous block, so the lookahead carries across reads.
                        inLen = stream.read(inputBuffer, 0, 4096);
                        if (inLen == 0) {
                            byte[] bArr = inputBuffer;
                            // This CR serves only as the lookahead for the last real byte; once
                            // that byte is handled the loop returns before reaching the CR, so it
                            // is never written.
                            bArr[0] = 13;
                            moreInput = false;
                            inLen = 1;
                            i = 0;
                        }
                    } else {
                        // Writes any last partial line without adding a soft break.
                        if (lineLength != 0) {
                            flushOutput();
                        }
                        return;
                    }
                } else {
                    byte nextChar = inputBuffer[i];
                    int remaining = 76 - lineLength;
                    int code = curChar & 255;
                    // Printable ASCII from 33 to 126 other than '=' goes out as is; a soft break
                    // comes first when at most one column remains, unless a CR follows and ends
                    // the line anyway.
                    if (code > 32 && curChar != 61 && code < 127) {
                        if (remaining <= 1 && (nextChar & 255) != 13) {
                            appendSoftBreak();
                        }
                        appendChar(curChar);
                    } else if (code == 13) {
                        appendChar(curChar);
                    } else if (code == 10) {
                        appendChar(curChar);
                        // An LF ends the output line: the buffer already holds its line break.
                        flushOutput();
                    } else {
                        if (!(code == 32 || code == 9)) {
                            // Other bytes take three characters as =XX, so a soft break is needed
                            // with fewer than 3 columns left, or with exactly 3 unless a CR
                            // follows, since later text would find no room for the '=' marker.
                            if (remaining < 3 || (remaining == 3 && (nextChar & 255) != 13)) {
                                appendSoftBreak();
                            }
                            appendEncoded(curChar);
                        } else if ((nextChar & 255) != 13) {
                            switch (remaining) {
                                case 1:
                                    appendSoftBreak();
                                    appendChar(curChar);
                                    break;
                                case 2:
                                    appendChar(curChar);
                                    appendSoftBreak();
                                    break;
                                default:
                                    appendChar(curChar);
                                    break;
                            }
                        } else {
                            // Whitespace right before a CR is encoded as =XX, so it never ends a
                            // line.
                            if (remaining < 3) {
                                appendSoftBreak();
                            }
                            appendEncoded(curChar);
                        }
                    }
                    curChar = nextChar;
                    i++;
                }
            }
        }
    }
}
