/*
 * Entries are stored as raw bytes from Encoding.getUnicode and turned into a String only in
 * addString and getString. writeTo emits three header shorts (65535, the entry count, 2) and ends
 * each entry with a short 1. readFrom seeks to the offset and calls skip where those fixed shorts
 * sit, so it reads only the count, the lengths and the bytes.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.Encoding;
import pdf.ListUtils;

/**
 * List of Unicode-encoded strings.
 * Written as a short header followed by each entry as a length in code units and its bytes.
 */
class PackedStringList {

    private ArrayList entries = new ArrayList();

    int size() {
        return entries.size();
    }

    int writeTo(BinaryWriter out) {
        int count = entries.size();
        // An empty list writes nothing and reports 0 bytes, which readFrom treats as nothing to
        // read.
        if (count == 0)
            return 0;
        long start = out.getOutput().position();
        out.writeShortFromInt(65535);
        out.writeShort((short) count);
        out.writeShort((short) 2);
        for (int i = 0; i < count; i++) {
            byte[] bytes = (byte[]) entries.get(i);
            // The length counts two-byte units: an 8-byte entry writes 4, and readFrom reads back
            // 4 * 2 bytes.
            out.writeShort((short) (bytes.length / 2));
            out.writeBytes(bytes);
            out.writeShort((short) 1);

        }
        // The result is the number of bytes written, taken from the output position before and
        // after.
        return (int) (out.getOutput().position() - start);
    }

    void readFrom(BinaryReader in, int offset, int length) {
        if (length == 0)
            return;
        in.getStream().seek(offset);
        in.skip();
        short count = in.readShort();
        in.skip();
        for (int i = 0; i < count; i++) {
            short n = in.readShort();
            byte[] data = in.readBytes(n * 2);
            in.skip();
            ListUtils.append(entries, data);
        }
    }

    void addString(String value) {
        addBytes(Encoding.getUnicode().getBytes(value));
    }

    void addBytes(byte[] unicode) {
        ListUtils.append(entries, unicode);
    }

    byte[] getBytes(int index) {
        return (byte[]) entries.get(index);
    }

    String getString(int index) {
        Encoding unicode = Encoding.getUnicode();
        byte[] bytes = getBytes(index);
        return unicode.getString(bytes);
    }
}
