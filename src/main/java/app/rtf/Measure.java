/*
 * Pair of ints read from and written to binary in the same order. The count, stored in the
 * inherited end field, comes first, then start.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class Measure extends IntPairBase implements BinaryWritable
{
	Measure()
	{
	}

	Measure(BinaryReader reader)
	{
		setCount(reader.readInt());
		start = reader.readInt();
	}

	int getCount()
	{
		return end;
	}

	void setCount(int value)
	{
		end = value;
	}

	@Override
	public void visit(BinaryWriter writer)
	{
		writer.writeInt(getCount());
		writer.writeInt(start);
	}
}
