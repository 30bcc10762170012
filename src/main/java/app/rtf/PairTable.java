/*
 * Stores a tag and two parallel int arrays. They are read and written as three 16-bit fields (tag,
 * count and a reserved field) followed by the pairs as ints. The reserved field is skipped when
 * read and written as 0.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PairTable
{
	int tag;
	int firstValues[];
	int secondValues[];

	PairTable(int tag, int count)
	{
		this.tag = tag;
		firstValues = new int[count];
		secondValues = new int[count];
	}

	PairTable(BinaryReader reader)
	{
		// The & 0xffff mask keeps the tag and count in the range 0 to 65535.
		tag = reader.readUnsignedShort() & 0xffff;
		int count = reader.readUnsignedShort() & 0xffff;
		firstValues = new int[count];
		secondValues = new int[count];
		reader.readUnsignedShort();

		for (int i = 0; i < count; i++)
		{
			firstValues[i] = reader.readInt();
			secondValues[i] = reader.readInt();
		}
	}

	/**
	 * The count written is the length of firstValues, so both arrays must be that long.
	 */
	void write(BinaryWriter writer)
	{
		writer.writeShortFromInt(tag);
		writer.writeShortFromInt(firstValues.length);
		writer.writeShortFromInt(0);
		for (int i = 0; i < firstValues.length; i++)
		{
			writer.writeInt(firstValues[i]);
			writer.writeInt(secondValues[i]);
		}
	}
}
