/*
 * Holds AuthorRecord entries and moves every record's fields to or from a binary stream.
 */
package app.rtf;

class RecordList2 extends Plcf
{
	RecordList2()
	{
		super(30);
	}

  @Override
  protected Object readItem(pdf.BinaryReader reader)
	{
		return new AuthorRecord(reader);
	}

	int measureRead(pdf.BinaryWriter writer)
	{
    // Returns the bytes written: the position after minus the position before.
    int result = (int)writer.getOutput().getPosition();
		for (int i = 0; i < size(); i++)
			getRecord(i).writeFields(writer);
    return (int)writer.getOutput().getPosition() - result;
	}

	void writeRecords(pdf.BinaryReader reader, int offset, int length)
	{
    reader.getStream().seek(offset);
    // The length over 18 gives how many records are refilled; e.g. 36 refills records 0 and 1.
    int entrySize = length / 18;
    for (int i = 0; i < entrySize; i++)
      getRecord(i).readFields(reader);
	}

	AuthorRecord getRecord(int index)
	{
		return (AuthorRecord)getObject(index);
	}
}
