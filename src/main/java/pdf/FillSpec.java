/*
 * Holds one fill's settings, read from a record, and builds a BrushSpec from them when asked. The
 * read methods set kind, start color, angle or raw bytes, and createDecoder later picks what to
 * build from kind and remembers the result in decoder. A fresh instance has kind 0 and a white
 * start color, so it yields a solid white fill.
 */
package pdf;

class FillSpec  implements Record
{
	////////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////////

	private BrushSpec decoder;
	private int index;
	private int kind = (int)0x00000000;
	private byte[] rawData;
	private ArgbColor startColor = ArgbColor.White;
	private ArgbColor endColor = ArgbColor.TransparentBlack;
	private int gradientAngle = 0;
	private int dataOffset;

	////////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////////

	int getKind()
	{
		return kind;
	}

	////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////

	BrushSpec createDecoder(AffineMatrix transform)
	{
		// Kind 0 builds a ColorAttribute from startColor. Kind 2 builds an ImageData from the
		// angle and both colors. Kind 0xf0 builds a PathGeometry over rawData and gives it the
		// transform. Kind 1 returns null and leaves decoder as it was. Any other kind returns the
		// decoder last built, which is null if none was built.
		switch (kind)
		{
			case 0x00000000:
				this.decoder = new ColorAttribute(startColor);
				return this.decoder;
			case 0x00000001:
				return null;
			case 0x00000002:
				this.decoder = new ImageData(gradientAngle, startColor, endColor);
				return this.decoder;
			case 0x000000f0:
				StyledPrimitive primitive = new PathGeometry(rawData, dataOffset);
				primitive.setStyle(transform);
				this.decoder = primitive;
				return this.decoder;
		}
		
		return this.decoder;
	}

	/* (non-Javadoc)
	 * @see pdf.Record#setHandle(int)
	 */
	@Override
	public void setHandle(int value)
	{
		index = value;
	}

	////////////////////////////////////////////////////////////////////
	// Internal
	////////////////////////////////////////////////////////////////////

	void setStartColor(ArgbColor color)
	{
		startColor = color;
	}

	void readHeader(EmfRecordReader reader)
	{
		index = reader.readInt();
		// The unsigned value is cast back to int, so kinds above 0x7FFFFFFF become negative and
		// fall through the switch.
		kind = (int)reader.readUnsignedInt();
		startColor = reader.readColor();
		gradientAngle = reader.readInt();
	}

	void readParams(DataInputReader reader)
	{
		kind = reader.readInt();
		startColor = reader.readColor();
		gradientAngle = reader.readInt();
	}

	void setKind(int i)
	{
		kind = i;
	}

	void setEndColor(ArgbColor argbColor)
	{
		endColor = argbColor;
	}

	void readData(EmfRecordReader reader)
	{
		// the record starts 8 bytes before the current position
		int recordStart = (int)reader.getStream().position() - 8;
		index = reader.readInt();

		// The raw-data paths always force kind 0xf0 and offset 0, so createDecoder will build a
		// PathGeometry from rawData.
		this.kind = 0x000000f0;
		this.dataOffset = 0;

		reader.readInt();
		// This local shadows the index field. It is the data position measured from recordStart,
		// not a handle.
		int index = reader.readInt();
		int offset = reader.readInt();

		reader.readInt();
		int size = reader.readInt();

		long streamLength = reader.getStream().getLength();
		// Example: recordStart 100 and index 40 give dataStart 140; offset 16 with size 200 then
		// needs a stream of at least 356 bytes.
		long dataStart = (long)recordStart + index;
		if (index < 0 || dataStart < 0 || dataStart > streamLength)
			throw new IllegalArgumentException("Invalid data position.");
		// Rejects negative values, and data start plus offset plus size beyond the stream length,
		// before any bytes are sliced.
		if (offset < 0 || size < 0 || dataStart + offset + size > streamLength)
			throw new IllegalArgumentException("Invalid data size.");

		// The stream is moved to dataStart before slicing, so offset is applied from there rather
		// than from the header fields just read.
		reader.getStream().seek(dataStart);
		this.rawData = ByteSlicer.slice(reader, offset, size);
	}

	void readRawData(DataInputReader reader)
	{
		this.kind = 0x000000f0;
		this.dataOffset = 0;
		// Asks for the full stream length, not the bytes left after the current position that
		// readFlateData uses.
		this.rawData = reader.readBytes((int)reader.getStream().getLength());
	}

	void readFlateData(DataInputReader reader)
	{
		this.kind = 0x000000f0;
		this.dataOffset = 0;
		this.rawData = ByteSlicer.slice(reader, (int)(reader.getStream().getLength() - reader.getStream().position()));
	}

	/**
	 * The number of records this fill stands for.
	 */
	public int getSize()
	{
		return 1;
	}

	/* (non-Javadoc)
	 * @see pdf.Record#getHandle()
	 */
	@Override
	public int getHandle()
	{
		return index;
	}
}
