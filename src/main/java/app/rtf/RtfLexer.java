/*
 * Holds one lexed RTF token at a time and answers questions about it. A token keeps its type, its
 * raw bytes in bitReader (a name followed by paramLength parameter bytes), a separate text builder
 * and optional binary data; reset clears all of these and sets a new type. readBufferedText splits
 * off the name and getNumericValue parses the trailing parameter, each caching its result until
 * the next reset.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.StringUtil;
import pdf.MessageFormatter;

class RtfLexer {
    private byte[] binaryData;
    private ByteBuffer2 bitReader;
    private StringBuilder textBuffer;
    private StringBuilder controlWord;
    private int type;
    private int numberValue;
    private boolean numberParsed;
    private String cachedText;
    private int paramLength;
    /**
     * Place values indexed by digit position from the right, so a parameter may have at most ten
     * digits.
     */
    private static int[] POWERS_OF_TEN = new int[] {
            1,       10,       100,       1_000,
            10_000,  100_000,  1_000_000, 10_000_000,
            100_000_000, 1_000_000_000
    };

    private void resetWithChar(char c) {
        controlWord.setLength(0);
        controlWord.append(c);
    }

    private void resetWithString(String s) {
        controlWord.setLength(0);
        controlWord.append(s);
    }

    int getType() {
        return type;
    }

    /**
     * Makes a type-4 token whose text is just c.
     */
    void writeChar(char c) {
        this.reset(4);
        this.resetWithChar(c);
    }

    void setParamLength(int length) {
        paramLength = length;
    }

    /**
     * Replaces the text with every buffered byte decoded, parameter bytes included.
     */
    void setTextFrom(Encoding textSource) {
        this.resetWithString(textSource.decodeRange(bitReader.getBuffer(), 0, (int) bitReader.length()));
    }

    /**
     * Starts a type-1 token and stores each char cast to a byte, so only its low eight bits
     * survive.
     */
    void writeString(String text) {
        this.reset(1);
        for (int i = 0; i < text.length(); ++i) {
            bitReader.write((byte) text.charAt(i));
        }
    }

    void setBinaryData(byte[] data) {
        binaryData = data;
    }

    /**
     * Clearing numberParsed and cachedText here is what lets the number and the name be computed
     * again; writing bytes later does not clear them.
     */
    void reset(int newType) {
        type = newType;
        bitReader.setLength(0L);
        paramLength = 0;
        cachedText = null;
        numberParsed = false;
        numberValue = 0;
        controlWord.setLength(0);
        binaryData = null;
    }

    void appendText(String text) {
        controlWord.append(text);
    }

    byte[] getBinaryData() {
        return binaryData;
    }

    void writeByte(int value) {
        bitReader.write((byte) value);
    }

    // Decodes the control text as pairs of hex digits.
    byte[] hexToBytes() {
        final String text = MessageFormatter.clean(this.getControlText());
        // An odd trailing character is ignored: five characters give two bytes.
        final byte[] output = new byte[text.length() / 2];
        for (int i = 0; i < output.length; ++i) {
            output[i] = (byte) ((StringUtil.hexDigitValue(text.charAt(i * 2)) << 4) | StringUtil.hexDigitValue(text.charAt(i * 2 + 1)));
        }
        return output;
    }

    boolean isOn() {
        // No parameter means on; a one-byte parameter is on only when it is '1', so \b is on, \b0
        // off, and a longer parameter such as \b10 off.
        switch (paramLength) {
            case 0 : {
                return true;
            }
            case 1 : {
                bitReader.seek(bitReader.length() - 1L);
                return bitReader.read() == 49;
            }
            default : {
                return false;
            }
        }
    }

    BoolExpression toParam() {
        return BoolExpression.of(this.isOn());
    }

    String getTextWithoutSemicolon() {
        String text = this.getControlText();
        // Only one trailing semicolon is removed.
        if (this.endsWithSemicolon()) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    boolean isSemicolon() {
        return ";".equals(this.getControlText());
    }

    boolean isControlWord() {
        return type == 1;
    }

    boolean endsWithSemicolon() {
        return this.getControlText().endsWith(";");
    }

    // Parses the decimal parameter stored at the end of the buffer, once.
    int getNumericValue() {
        if (numberParsed) {
            return numberValue;
        }
        numberParsed = true;
        numberValue = 0;
        // paramLength counts a minus sign as well as the digits.
        if (paramLength == 0) {
            return numberValue;
        }
        // Trace for bytes fs-24 with paramLength 3: the byte at length - 3 is '-', index becomes
        // 2, and the loop reads '2' * 10 + '4' * 1 = 24, negated to -24. Without a sign the read
        // is undone by seeking back one byte.
        bitReader.seek(bitReader.length() - paramLength);
        final boolean negative = bitReader.read() == 45;
        int index = paramLength - (negative ? 1 : 0);
        if (!negative) {
            bitReader.seek(bitReader.getOffset() - 1L);
        }
        for (index -= 1; index >= 0; --index) {
            final int c = bitReader.read() - 48;
            numberValue += c * RtfLexer.POWERS_OF_TEN[index];
        }
        if (negative) {
            numberValue = -numberValue;
        }
        return numberValue;
    }

    String getControlText() {
        return controlWord.toString();
    }

    /**
     * Byte count of the whole token, parameter included.
     */
    int getBitPosition() {
        return (int) bitReader.length();
    }

    String readBufferedText() {
        if(type != 1) {
            return "";
        }
        if(cachedText != null) {
            return cachedText;
        }
        bitReader.seek(0L);
        textBuffer.setLength(0);
        // Stops before the parameter bytes and widens each byte to a char, so \colno2 with
        // paramLength 1 yields \colno.
        for(int end = (int) bitReader.length() - paramLength, i = 0; i < end; ++i) {
             textBuffer.append((char) bitReader.read());
        }
        cachedText = textBuffer.toString();
        return cachedText;
    }

    int getControlLength() {
        return controlWord.length();
    }

    RtfLexer() {
        bitReader = new ByteBuffer2();
        textBuffer = new StringBuilder();
        controlWord = new StringBuilder();
    }

    RtfLexer(int type) {
        this();
        this.type = type;
    }
}
