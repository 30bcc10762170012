/*
 * Walks a binary mail-merge record only to find its extent and the positions of relative offsets
 * inside it, then returns its bytes with those offsets rebased. The read methods skip fields in a
 * fixed nested order: header, then entries, then either blocks of items or lists of offset
 * records. readOffset appends the stream position of each flagged 4-byte value to the shared
 * offsets list, which fixOffsets later rewrites.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.ListUtils;

@SuppressWarnings({
	"rawtypes",
    "unchecked"
})
class MailMergeRecordReader {
	private BinaryReader stream;
	private ArrayList offsets;

	MailMergeRecordReader() {
		offsets = new ArrayList();
	}

	private void readHeader() {
		stream.readUnsignedByte();
		stream.readShort();
		stream.readUnsignedByte();
		stream.readShort();
		stream.readShort();
		stream.readShort();
		short offsetCount = stream.readShort();
		int remaining = stream.readInt();
		stream.readBytes(remaining);
		for (int i = 0; i < offsetCount; i++) {
			readEntry();
		}
	}
	
	// Each recorded position is first shifted by discard so it indexes into data. The int stored
	// there then has discard subtracted and delta added. Example: with discard 100 and delta 0, a
	// value 180 recorded at stream offset 140 becomes 80 at data index 40.
	private void fixOffsets(byte[] data, int discard, int delta) {
		if (offsets.size() == 0) {
			return;
		}
		ByteBuffer2 buffer = new ByteBuffer2(data);
		BinaryReader view = new BinaryReader(buffer);
		BinaryWriter out = new BinaryWriter(buffer);
		for (Object entry : offsets) {
			int offset = ((Integer)entry).intValue();
			offset -= discard;
			view.getStream().setOffset(offset);
			int value = view.readInt() - discard + delta;
			view.getStream().setOffset(offset);
			out.writeInt(value);
		}
	}
	
	private void readEntry() {
		int value = stream.readInt();
		stream.readShort();
		short offsetCount = stream.readShort();
		// A zero first value marks a named block; otherwise the count read here is the number of
		// offset records that follow.
		if (value == 0) {
			readBlock();
		} else {
			for (int i = 0; i < offsetCount; i++) {
				readOffset();
			}
		}
	}
	
	private void readOffset() {
		stream.readUnsignedByte();
		stream.readUnsignedByte();
		stream.readInt();
		stream.readInt();
		// The position is taken just before the third int, so that int is the value rebased later.
		// This happens only when the lowest flag bit is set.
		int position = (int)stream.getStream().getOffset();
		stream.readInt();
		int flags = stream.readUnsignedShort() & 0xFFFF;
		stream.readUnsignedShort();
		boolean relative = (flags & 1) != 0;
		if (relative) {
			ListUtils.append(offsets, position);
		}
	}
	
	private void readBlock() {
		XmlException.readStringFlagged(stream, true, false);
		int length = stream.readInt();
		stream.readBytes(length - 4);
		length = stream.readInt();
		for (int i = 0; i < length; i++) {
			readItem();
		}
	}
	
	private void readItem() {
		PictureHeader header = new PictureHeader(stream);
		// Item headers of length 1 or 4177 have no extra int after them, and kind 22 has no body
		// at all.
		if (header.length != 1 && header.length != 4177) {
			stream.readInt();
		}
		if (header.kind == 22) {
			return;
		}
		skipPrefix();
		switch (header.kind) {
		case 1:
		case 16:
			readOptions();
			break;
		case 2:
		case 3:
		case 4:
		case 6:
		case 9:
		case 20:
			if (header.length == 1) {
				readSpec();
			}
			break;
		case 10:
			readOptionalString();
			break;
		case 12:
		case 13:
		case 14:
			readOptionalString();
			break;
		}
	}
	
	private void skipPrefix() {
		int flags = stream.readUnsignedByte() & 0xFF;
		if ((flags & 1) != 0) {
			readString();
		}
		if ((flags & 2) != 0) {
			readString();
			readString();
		}
		if ((flags & 4) != 0) {
			readPair();
		}
	}
	
	private void readPair() {
		readString();
		stream.readInt();
		readString();
		readString();
		readString();
		stream.readUnsignedByte();
		stream.readUnsignedByte();
	}
	
	private void readOptions() {
		int options = stream.readUnsignedByte() & 0xFF;
		if ((options & 8) != 0) {
			skipPair();
			skipPair();
		}
		if ((options & 0x10) != 0) {
			stream.readUnsignedShort();
		}
		if ((options & 4) != 0) {
			readString();
		}
	}
	
	private void skipPair() {
		int length = stream.readInt();
		stream.readBytes(length - 10);
	}
	
	private void readOptionalString() {
		int flag = stream.readInt();
		if (flag == 1) {
			readString();
		}
	}
	
	private void readSpec() {
		short count = stream.readShort();
		for (int i = 0; i < count; i++) {
			readString();
		}
		stream.readShort();
		stream.readShort();
		stream.readShort();
		stream.readShort();
		readString();
	}
	
	// Reads a one-byte character count followed by two bytes per character, decoded through
	// Encoding.getUnicode. Example: count 3 reads 6 bytes.
	private String readString() {
		int length = stream.readUnsignedByte() & 0xFF;
		byte[] bytes = stream.readBytes(length * 2);
		return Encoding.getUnicode().getString(bytes);
	}
	
	byte[] parse(BinaryReader input) {
		stream = input;
		// The start offset is kept so the same span can be read again as raw bytes once readHeader
		// has skipped over it. Positions are then made relative to that start, with no added
		// delta.
		int discard = (int)stream.getStream().getOffset();
		readHeader();
		int discard2 = (int)stream.getStream().getOffset();
		int dataLength = discard2 - discard;
		stream.getStream().setOffset(discard);
		byte[] result = stream.readBytes(dataLength);
		fixOffsets(result, discard, 0);
		return result;
	}

	byte[] parseCopy(byte[] source, int newDiscard) {
		if (source == null || source.length == 0) {
			return null;
		}
		stream = new BinaryReader(new ByteBuffer2(source));
		readHeader();
		// Works on a copy of the whole input, which was read from offset 0, so each offset only
		// gains newDiscard.
		byte[] result = new byte[source.length];
		for (int i = 0; i < source.length; i++) {
			result[i] = source[i];
		}
		fixOffsets(result, 0, newDiscard);
		return result;
	}
}
