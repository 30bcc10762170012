package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Represents a text-containing record.
 */
class TextRecord extends AbstractRecord
{
    TextRecord(int recordType, String text)
    {
        // The record length is taken from the text's byte length as computed by XmlException.
        super(recordType, XmlException.byteLength(text));
        this.text = text;
    }

    TextRecord(int recordType, int recordLen)
    {
        // The text stays null until readText fills it from the stream.
        super(recordType, recordLen);
    }

    @Override
    void read(BinaryReader reader)
    {
        this.text = XmlException.readUnicodeWithLength(reader, getRecordType());
    }

    @Override
    void write(BinaryWriter writer)
    {
        XmlException.writeUnicode(this.text, writer);
    }

    /**
     * Gets the string contained in this record.
     */
    String getText()
    {
        return text;
    }

    private String text;
}
