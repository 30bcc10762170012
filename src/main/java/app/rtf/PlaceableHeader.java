package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PlaceableHeader {

	int left;

	int top;

	PlaceableHeader() {
	}

	/**
	 * Reads the header; only the two 16-bit values kept in the fields are used, the rest is skipped.
	 *
	 * @param reader the reader
	 */
	PlaceableHeader(BinaryReader reader) {
		// Layout is 2 bytes, two 16-bit values, one 16-bit word and 16 bytes: 24 bytes in all.
		// writeTo emits the same layout.
		reader.readByte();
		reader.readByte();
		// Masking keeps the value unsigned, so a stored -1 reads as 65535.
		this.left = reader.readShort() & 0xffff;
		this.top = reader.readShort() & 0xffff;
		reader.readShort();
		reader.readInt();
		reader.readInt();
		reader.readInt();
		reader.readInt();
	}

	/**
	 * Writes the header with a fixed 0xFFFF value and zeroed trailing words.
	 *
	 * @param writer the writer
	 */
	void writeTo(BinaryWriter writer) {
		writer.writeByte((byte) 'V');
		writer.writeByte((byte) 0);
		writer.writeShortFromInt(this.left);
		writer.writeShortFromInt(this.top);
		writer.writeShortFromInt(65535);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
	}
}
