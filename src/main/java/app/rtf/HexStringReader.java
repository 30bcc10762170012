/*
 * Reads little-endian values from a string of hex digits, two digits per byte with the high nibble
 * first, advancing a shared position. Example: readShort on "3412" yields 0x1234, and readInt on
 * "0A000000" yields 10.
 */
package app.rtf;

import pdf.StringUtil;

class HexStringReader {
    private String text;
    private int position;

    HexStringReader(String text) {
        this.text = text;
    }

    /**
     * Returns -1 once position reaches the end of the text, rather than reading past it.
     */
    private int nextNibble() {
        return position == text.length() ? -1 :
                StringUtil.hexDigitValue(text.charAt(position++));
    }

    int readInt() {
        return (int) (((int) readByte()) & 0xFF) |
                ((((int) readByte()) & 0xFF) << 8) |
                ((((int) readByte()) & 0xFF) << 16) |
                ((((int) readByte()) & 0xFF) << 24);
    }

    byte[] readBytes(int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = readByte();
        }

        return result;
    }

    short readShort() {
        return (short) ((int) (((int) readByte()) & 0xFF) |
                ((((int) readByte()) & 0xFF) << 8));
    }

    byte readByte() {
        return (byte) (((byte) (nextNibble() << 4)) |
                ((byte) nextNibble()));
    }
}
