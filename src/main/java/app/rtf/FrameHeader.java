/*
 * Holds a frame border record and converts it to and from binary. The reader constructor and write
 * use the same field order (a styleId byte, a flags byte, then three shorts), so the two must
 * change together.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class FrameHeader {

	int styleId;
	boolean hasTop;
	boolean hasLeft;
	boolean hasBottom;
	boolean hasRight;
	int width;
	int space;
	int colour;

	FrameHeader() {
	}

	FrameHeader(BinaryReader source) {
		styleId = source.readByte() & 0xFF;
		int flags = source.readByte() & 0xFF;
		// Bits 0x01 to 0x08 select top, left, bottom and right; flags of 0x05 set top and bottom.
		hasTop = ((flags & 0x01) != 0);
		hasLeft = ((flags & 0x02) != 0);
		hasBottom = ((flags & 0x04) != 0);
		hasRight = ((flags & 0x08) != 0);
		width = source.readShort();
		space = source.readShort();
		colour = source.readShort();
	}

	void write(BinaryWriter dest) {
		dest.writeByte((byte) styleId);
		int styles = (hasTop ? 0x01 : 0) | (hasLeft ? 0x02 : 0)
				| (hasBottom ? 0x04 : 0) | (hasRight ? 0x08 : 0);
		dest.writeByte((byte) styles);
		dest.writeShort((short) width);
		dest.writeShort((short) space);
		dest.writeShort((short) colour);
	}
}
