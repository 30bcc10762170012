/*
 * Holds one font record: version, flags, size, a list of StringRecord entries and an optional
 * name. The reading constructor consumes fields in the order write emits them. The two leading
 * values, a short and an int, are discarded on read and replaced on write by 12 and the caller's
 * width. getName returns an empty string in place of a missing name.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;
import pdf.StringUtil;

class FontInfo {
    private int size;
    private ArrayList entries;
    private int version;
    private int flags;
    private String name;

    FontInfo(int size, int version, int option, String name) {
        this.entries = new ArrayList();
        this.size = size;
        this.version = version;
        this.flags = option;
        this.name = name;
    }

    FontInfo(BinaryReader reader) {
        this.entries = new ArrayList();
        reader.readShort();
        reader.readInt();
        this.version = reader.readInt();
        this.flags = reader.readInt();
        this.size = reader.readInt();
        int count = reader.readInt();
        int nameBytes = reader.readInt();

        for (int i = 0; i < count; ++i) {
            ListUtils.append(this.entries, new StringRecord(reader));
        }

        // A byte count of zero, which write emits when there is no name, leaves name null.
        if (nameBytes > 0) {
            this.name = XmlException.readUnicodeWithLength(reader, nameBytes);
        }

    }

    int getVersion() {
        return this.version;
    }

    void write(BinaryWriter stream, int width) {
        stream.writeShort((short) 12);
        stream.writeInt(width);
        stream.writeInt(this.version);
        stream.writeInt(this.flags);
        stream.writeInt(this.getSize());
        stream.writeInt(this.entries.size());
        // Two bytes per character plus two, so "Arial" gives 12; zero when there is no name.
        stream.writeInt(StringUtil.hasText(this.name) ? this.name.length() * 2 + 2 : 0);
        Iterator iterator = this.entries.iterator();

        while (iterator.hasNext()) {
            StringRecord string = (StringRecord) iterator.next();
            string.write(stream);
        }

        if (StringUtil.hasText(this.name)) {
            XmlException.writeUnicode(this.name, stream);
        }

    }

    int getFlags() {
        return this.flags;
    }

    int getSize() {
        return this.size;
    }

    ArrayList getEntries() {
        return this.entries;
    }

    String getName() {
        return StringUtil.hasText(this.name) ? this.name : "";
    }
}
