package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Record holding two integer values.
 */
class ShapeInfoRecord extends ImageRecord
{
	int primaryValue;
	int secondaryValue;
	
	ShapeInfoRecord()
	{
		super(61463, 0);
	}

	/** Loads from the binary reader. */
	@Override
	protected void readBody(BinaryReader reader)
	{
		// The read order must match writeBody, primary value first, or a round trip swaps the two
		// values.
		primaryValue = reader.readInt();
		secondaryValue = reader.readInt();
	}

	/** Writes the record to the Binary writer. */
	@Override
	protected void writeBody(BinaryWriter writer)
	{
		writer.writeInt(primaryValue);
		writer.writeInt(secondaryValue);
	}	
}
