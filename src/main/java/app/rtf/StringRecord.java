/*
 * Holds an id, a flags word and a string, and reads and writes them in the same order: two ints,
 * then the text through XmlException's string helpers with the same two options. A written record
 * therefore reads back unchanged.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class StringRecord
{
    private int flags;
    private int id;
    private String text;

    StringRecord(int id, int flags, String text)
    {
        this.id = id;
        this.flags = flags;
        this.text = text;
    }

    StringRecord(BinaryReader reader)
    {
        id = reader.readInt();
        flags = reader.readInt();
        text = XmlException.readStringFlagged(reader, true, false);
    }

    int getId()
    {
        return id;
    }

    void write(BinaryWriter writer)
    {
        writer.writeInt(id);
        writer.writeInt(flags);
        XmlException.writeString(text, text.length(), writer, true, false);
    }

    int getFlags()
    {
        return flags;
    }

    String getText()
    {
        return text;
    }
}
