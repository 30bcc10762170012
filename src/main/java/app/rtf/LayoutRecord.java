/*
 * Image record whose body is six ints, read and written in the same fixed order: start x and y,
 * end x and y, then width and height units.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class LayoutRecord extends ImageRecord
{
	LayoutRecord()
	{
		// Header values passed to the base record for this record type.
		super(61458, 1);
	}
	
	int startX;
	int startY;
	int endX;
	int endY;
	int widthUnits;
	int heightUnits;
	
	protected void readBody(final BinaryReader reader)
	{
		this.startX = reader.readInt();
		this.startY = reader.readInt();
		this.endX = reader.readInt();
		this.endY = reader.readInt();
		this.widthUnits = reader.readInt();
		this.heightUnits = reader.readInt();
	}
	
	protected void writeBody(final BinaryWriter writer)
	{
		writer.writeInt(this.startX);
		writer.writeInt(this.startY);
		writer.writeInt(this.endX);
		writer.writeInt(this.endY);
		writer.writeInt(this.widthUnits);
		writer.writeInt(this.heightUnits);
	}
}
