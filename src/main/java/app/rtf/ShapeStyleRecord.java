package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteUtils;
import pdf.StringBuilderUtil;

/**
 * Record holding a shape id and shape flags.
 */
class ShapeStyleRecord extends ImageRecord
{
	private int shapeId;
	private int shapeFlags;
	
	ShapeStyleRecord()
	{
		super(61450, 0x0002);
	}
	
	/** Loads from the binary reader. */
	@Override
	protected void readBody(BinaryReader reader)
	{
		// The read order must match writeBody, shape id first, then the flags.
		shapeId = reader.readInt();
		shapeFlags = reader.readInt();
	}

	void setConnector(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 256, value);
	}

	/** Returns the shape id. */
	int getShapeId()
	{
		return shapeId;
	}

	void setShapeId(int value)
	{
		shapeId = value;
	}

	/** Writes the record to the Binary writer. */
	@Override
	protected void writeBody(BinaryWriter writer)
	{
		writer.writeInt(shapeId);
		writer.writeInt(shapeFlags);
	}

	void setHidden(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 1024, value);
	}

	void setShapeType(int value)
	{
		// The shape type goes into the header value, not shapeFlags, and is the same field
		// getShapeType returns.
		getHeader().setRecordInstance(value);
	}

	void setSelectable(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 512, value);
	}

	boolean isChild()
	{
		return ((shapeFlags) & (2)) != 0;
	}

	/**
	 Apply chosen flip.
	*/
	void applyFlip(int value)
	{
		// Encodes the value in two bits: bit 64 holds value & 1 and bit 128 holds value & 2. For
		// example, 2 clears 64 and sets 128. getFlipType reads the same two bits, so 0 to 3
		// round-trip.
		switch (value)
		{
			case 0:
				setFlippedHorizontally(false);
				setFlippedVertically(false);
				break;
			case 1:
				setFlippedHorizontally(true);
				setFlippedVertically(false);
				break;
			case 2:
				setFlippedHorizontally(false);
				setFlippedVertically(true);
				break;
			case 3:
				setFlippedHorizontally(true);
				setFlippedVertically(true);
				break;
			default:
				// Values outside 0 to 3 throw before any flag is changed.
				throw new IllegalStateException("Unknown flip type.");
		}
	}

	void setHasShapeType(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 2048, value);
	}

	boolean isPatriarch()
	{
		return ((shapeFlags) & (4)) != 0;
	}

	void setGroup(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 1, value);
	}

	boolean isOleShape()
	{
		return (shapeFlags & 0x10) != 0;
	}

	void setChild(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 2, value);
	}

	boolean isFlippedHorizontally()
	{
		return (shapeFlags & 0x40) != 0;
	}

	void setPatriarch(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 4, value);
	}

	boolean isFlippedVertically()
	{
		return (shapeFlags & 0x80) != 0;
	}

	void setOleShape(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 16, value);
	}

	boolean isTextBox()
	{
		return ((shapeFlags) & (0x400)) != 0;
	}

	int getFlipType()
	{
		// Both bits are tested first, since either single test below would also match a value of
		// 3.
		if(isFlippedHorizontally() && isFlippedVertically())
			return 3;

		if(isFlippedHorizontally())
			return 1;

		if(isFlippedVertically())
			return 2;

		return 0;
	}

	  void setFlippedHorizontally(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 64, value);
	}

	int getShapeType()
	{
		return getHeader().getRecordInstance();
	}

	void setFlippedVertically(boolean value)
	{
		shapeFlags = ByteUtils.setBits(shapeFlags, 128, value);
	}

	boolean isGroup()
	{
		return (shapeFlags & 1) != 0;
	}

	/** The patriarch flag (4) that the top group of a drawing carries. */
	boolean isEnabled()
	{
		return (shapeFlags & 4) != 0;
	}

	/** The flag (0x400) that marks the document's main (background) shape, set by setHidden. */
	boolean isMain()
	{
		return (shapeFlags & 0x400) != 0;
	}

	/** The deleted flag (8): such a shape is not read back. */
	boolean isHidden()
	{
		return (shapeFlags & 8) != 0;
	}

	boolean isBackground()
	{
		return (shapeFlags & 8) != 0;
	}

	@Override
	public String toString()
	{
		StringBuilder debugString = new StringBuilder();

		// The flags appear twice, once in hex form and once plainly.
		StringBuilderUtil.appendFormat(debugString, "{0}\n", new Object[]{super.toString()});
		//Debug shape id in hex form
		StringBuilderUtil.appendFormat(debugString, "ShapeId:{0:X}, ShapeRecordFlags:{1:X} ({2})\n",
			new Object[]{Integer.valueOf(shapeId), Integer.valueOf(shapeFlags), Integer.valueOf(shapeFlags)});

		return debugString.toString();
	}	
}
