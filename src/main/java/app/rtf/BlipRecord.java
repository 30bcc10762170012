/*
 * Reads and writes record type 61447: a 36-byte fixed header followed by at most one kept picture
 * record. The picture is either nested in the body (readBody, writeBody) or stored elsewhere at
 * the stream offset held in blipSize (readBlipRef, writeBlip). The hasBlipData flag decides
 * whether writeBody emits the nested picture.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ColorModels;

class BlipRecord extends ImageRecord {
	int colorFormat;
	int tagValue;
	byte[] uid;
	int size;
	int cacheOffset;
	int widthHint;
	long blipSize;
	int usageFlags;
	int nameLength;
	int reservedByte;
	int trailerFlags;
	private PictureData2 blipData;
	private boolean hasBlipData;

	BlipRecord() {
		super(61447, 2);
	}

	/**
	 * Widths are 1+1+16+2+4+4+4+1+1+1+1 bytes, in the same order as writeHeader. A nonzero name
	 * length throws, since name bytes are not read.
	 */
	private void readHeader(BinaryReader reader) {
		this.colorFormat = reader.readUnsignedByte() & 255;
		this.tagValue = reader.readUnsignedByte() & 255;
		this.uid = reader.readBytes(16);
		this.size = reader.readUnsignedShort();
		this.cacheOffset = reader.readInt();
		this.widthHint = reader.readInt();
		this.blipSize = reader.readInt() & 4294967295L;
		this.usageFlags = reader.readUnsignedByte() & 255;
		this.nameLength = reader.readUnsignedByte() & 255;
		this.reservedByte = reader.readUnsignedByte() & 255;
		this.trailerFlags = reader.readUnsignedByte() & 255;
		if (this.nameLength > 0) {
			throw new IllegalStateException("Found a BLIP with a name and this is not yet supported.");
		}
	}

	private void writeHeader(BinaryWriter writer) {
		writer.writeByte((byte) this.colorFormat);
		writer.writeByte((byte) this.tagValue);
		writer.writeBytes(this.uid);
		writer.writeShort((short) this.size);
		writer.writeInt(this.cacheOffset);
		writer.writeInt(this.widthHint);
		writer.writeLowInt(this.blipSize & 4294967295L);
		writer.writeByte((byte) this.usageFlags);
		writer.writeByte((byte) this.nameLength);
		writer.writeByte((byte) this.reservedByte);
		writer.writeByte((byte) this.trailerFlags);
	}

	@Override
	protected void readBody(BinaryReader reader) {
		// End of the body, computed before the header is read.
		int oldPos = (int) (reader.getStream().getOffset() + (long) this.getHeader().getRecordLength());
		this.readHeader(reader);

		// Every remaining record is read as PictureData2; when there are several, the last one is
		// kept.
		while (reader.getStream().getOffset() < (long) oldPos) {
			this.hasBlipData = true;
			this.blipData = (PictureData2) RecordFactory.readRecord(reader);
		}

	}

	void setBlipData(PictureData2 blipData) {
		this.blipData = blipData;
	}

	void setHasBlipData(boolean value) {
		this.hasBlipData = value;
	}

	void readBlipRef(BinaryReader reader) {
		// Skipped when blipSize has all 32 bits set, or when widthHint or colorFormat is zero. The
		// reader's offset moves to blipSize and is not restored here.
		if ((this.blipSize & 4294967295L) != 4294967295L && this.widthHint != 0 && this.colorFormat != 0) {
			reader.getStream().setOffset(this.blipSize);
			this.blipData = ColorModels.cast(RecordFactory.readRecord(reader), PictureData2.class);
		}
	}

	@Override
	protected void writeBody(BinaryWriter writer) throws Exception {
		int pos = (int) writer.getOutput().getOffset();
		this.writeHeader(writer);
		// The header is rewritten in place once writeRecord returns the new cacheOffset. Its fixed
		// size leaves the picture bytes after it untouched.
		if (this.hasBlipData) {
			this.cacheOffset = this.blipData.writeRecord(writer);
			int lastPos = (int) writer.getOutput().getOffset();
			writer.getOutput().setOffset((long) pos);
			this.writeHeader(writer);
			writer.getOutput().setOffset((long) lastPos);
		}

	}

	boolean hasBlipData() {
		return this.hasBlipData;
	}

	PictureData2 getBlipData() {
		return this.blipData;
	}

	void writeBlip(BinaryWriter writer) throws Exception {
		// These values reach the output only through a header written afterwards.
		this.blipSize = writer.getOutput().getOffset();
		this.cacheOffset = this.blipData.writeRecord(writer);
	}
}
