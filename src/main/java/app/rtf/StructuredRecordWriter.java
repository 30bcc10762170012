/*
 * Serialises a section's settings into a binary buffer as a header block followed by tagged
 * records, storing each part's offset and length on the target block. write keeps its four
 * arguments in fields that every helper reads, so the helpers depend on write running first; an
 * unset section writes nothing. Most records are a 16-bit id, a 16-bit length and the payload. The
 * list and font records get placeholder sizes that are filled in by seeking back once their
 * entries are written.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryWriter;
import pdf.Encoding;
import pdf.ListUtils;
import pdf.StringUtil;

class StructuredRecordWriter {
	private TextSettings section;
	private FileInformationBlock target;
	private StringRegistry writer;
	private BinaryWriter buffer;

	/**
	 * Writes the id and -1, then a 32-bit zero whose position is returned so patchSize can
	 * overwrite it with the real length.
	 */
	private int beginRecord(int id) {
		this.buffer.writeShort((short)id);
		this.buffer.writeShort((short)-1);
		int position = (int)this.buffer.getOutput().getPosition();
		this.buffer.writeInt(0);
		return position;
	}

	private int writeSectionHeader(boolean includeDepth) {
		int start = (int)this.buffer.getOutput().getPosition();
		boolean hasAlt = StringUtil.hasText(this.section.getAlt());
		boolean hasName = StringUtil.hasText(this.section.getName());
		// Bit 0 is always set. Bits 1 and 2 mark alt and name text, bits 3 to 6 hold the depth
		// masked to 4 bits, bit 10 marks a disabled section, and the order starts at bit 13. With
		// both texts, depth 2, enabled and order 0, this is 1|2|4|16 = 23. The short cast keeps
		// the low 16 bits.
		int flags = 1 | (hasAlt?2:0) | (hasName?4:0) | (this.section.getDepth() & 15) << 3 | (this.section.isEnabled()?0:1024) | this.section.getOrder() << 13;
		this.buffer.writeShort((short)flags);
		this.buffer.writeByte((byte)(hasName?1:0));
		this.buffer.writeByte((byte)0);
		this.buffer.writeInt(this.section.getLevel());
		// Without alt text the header keeps styleId -1 and colour 65523. Width and space are
		// filled only when the section index is 0.
		FrameHeader altHeader = new FrameHeader();
		altHeader.styleId = -1;
		altHeader.colour = 65523;
		if(hasAlt) {
			altHeader.styleId = this.section.getIndex();
			altHeader.colour = this.writer.addName(3, this.section.getAlt());
			altHeader.hasTop = this.section.isVisible();
			if(altHeader.styleId == 0) {
				altHeader.width = this.section.getMaxSize();
				altHeader.space = this.section.getMinLength();
			}
		}

		altHeader.write(this.buffer);
		FrameHeader nameHeader = new FrameHeader();
		nameHeader.styleId = 0;
		nameHeader.colour = 65523;
		if(hasName) {
			nameHeader.styleId = this.section.getIndex();
			nameHeader.colour = this.writer.addName(3, this.section.getName());
			nameHeader.hasTop = this.section.isVisible();
			if(nameHeader.styleId == 0) {
				nameHeader.width = this.section.getMaxLength();
				nameHeader.space = this.section.getMinCount();
			}
		}

		nameHeader.write(this.buffer);
		// Bit 0 marks hidden, the count minus one starts at bit 1, and 128 marks unlocked. A
		// hidden, locked section with count 3 gives 1|4 = 5.
		flags = (this.section.isHidden()?1:0) | (this.section.getCount() - 1) << 1 | (this.section.isLocked()?0:128);
		this.buffer.writeShort((short)flags);
		this.buffer.writeShort((short)18080);
		String description = truncateTo255(this.section.getDescription());
		// The length written is the description's byte length from XmlException.byteLength, taken
		// after cutting the text to 255 characters.
		this.buffer.writeShort((short)XmlException.byteLength(description));
		XmlException.writeUnicode(description, this.buffer);
		// Entries go out in the fixed order text, empty, title, label. includeDepth adds a
		// trailing empty entry and, after the list, the depth as a 32-bit value.
		ArrayList<String> entries = new ArrayList<>();
		ListUtils.append(entries, this.section.getText());
		ListUtils.append(entries, "");
		ListUtils.append(entries, this.section.getTitle());
		ListUtils.append(entries, this.section.getLabel());
		if(includeDepth) {
			ListUtils.append(entries, "");
		}

		StringListWriter.countEntries(this.buffer, entries);
		if(includeDepth) {
			this.buffer.writeInt(this.section.getDepth());
		}

		return (int)this.buffer.getOutput().getPosition() - start;
	}

	private static String truncateTo255(String text) {
		if(text.length() > 255) {
			text = text.substring(0, 255);
		}

		return text;
	}

	private void writeSectionSizes() {
		// The offset is taken before any record, so mergeDataLength spans the string, number, list
		// and font records together.
		this.target.mergeDataOffset = (int)this.buffer.getOutput().getPosition();
		MailMergeData extras = this.section.getExtras();
		this.writeStringRecord(0, extras.getSuffix());
		this.writeStringRecord(1, extras.getAlternateName());
		this.writeStringRecord(2, extras.getFontName());
		this.writeIntRecord(16, extras.getOutlineLevel());
		this.writeShortRecord(17, (short)extras.getFillCharacter());
		this.writeIntRecord(18, extras.isEnabled()?1:0);
		this.writeLists();
		this.writeFonts();
		this.target.mergeDataLength = (int)this.buffer.getOutput().getPosition() - this.target.mergeDataOffset;
	}

	private void writeByteRecord(int id, byte value) {
		this.buffer.writeShort((short)id);
		this.buffer.writeShort((short)1);
		this.buffer.writeByte(value);
	}

	private void patchSize(int sizePosition, int start) {
		// The size excludes the placeholder itself, because start is taken after it. Seeking back
		// to the end lets writing continue where it left off.
		int end = (int)this.buffer.getOutput().getPosition();
		this.buffer.getOutput().seek(sizePosition);
		this.buffer.writeInt(end - start);
		this.buffer.getOutput().seek(end);
	}

	private void writeStringRecord(int id, String value) {
		// An absent or empty string writes no record at all, not even its id.
		if(!StringUtil.hasText(value)) {
			return;
		}

		this.buffer.writeShort((short)id);
		value = truncateTo255(value);
		byte[] bytes = Encoding.getUnicode().getBytes(value);
		this.buffer.writeShort((short)bytes.length);
		this.buffer.writeBytes(bytes);
	}

	private void writeShortRecord(int id, short value) {
		this.buffer.writeShort((short)id);
		this.buffer.writeShort((short)2);
		this.buffer.writeShort(value);
	}

	private void writeBytesRecord(int id, byte[] data) {
		this.buffer.writeShort((short)id);
		this.buffer.writeShort((short)data.length);
		this.buffer.writeBytes(data);
	}

	private void writeFontEntry(LocaleSettings settings) {
		// Only revision 0 entries carry records; every entry still ends with a terminator.
		if(settings.getRevision() == 0) {
			this.writeIntRecord(1, 1);
			this.writeStringRecord(2, settings.getAltText());
			this.writeStringRecord(3, settings.getFontName());
			this.writeIntRecord(4, settings.getZoomLevel());
		}

		this.writeTerminator();
	}

	private void writeLevelEntry(FormatOptions options) {
		// The enabled flag appears only as a zero byte when disabled. The level is skipped when 0
		// and the data when null, while the offset is always written.
		if(!options.isEnabled()) {
			this.writeByteRecord(1, (byte)0);
		}

		this.writeIntRecord(2, options.getOffset());
		if(options.getLevel() != 0) {
			this.writeIntRecord(3, options.getLevel());
		}

		if(options.getData() != null) {
			this.writeBytesRecord(4, options.getData());
		}

		this.writeTerminator();
	}

	private int beginCollection(int id) {
		this.buffer.writeShort((short)id);
		int position = (int)this.buffer.getOutput().getPosition();
		this.buffer.writeShort((short)0);
		return position;
	}

	private void writeLists() {
		ValueList2 extras = this.section.getExtras().getFormats();
		if(extras.size() == 0) {
			return;
		}

		// Here both the record size and the table size are 32-bit placeholders. Each counts from
		// just after its own placeholder, and both are patched after all entries are written.
		int recordSize = this.beginRecord(21);
		int recordStart = (int)this.buffer.getOutput().getPosition();
		int tableSize = this.beginFontTable(extras.size());
		int tableStart = (int)this.buffer.getOutput().getPosition();
		for(FormatOptions options : extras) {
			this.writeLevelEntry(options);
		}

		this.patchSize(recordSize, recordStart);
		this.patchSize(tableSize, tableStart);
	}

	private void patchShortSize(int sizePosition, int start) {
		int end = (int)this.buffer.getOutput().getPosition();
		this.buffer.getOutput().seek(sizePosition);
		this.buffer.writeShort((short)(end - start));
		this.buffer.getOutput().seek(end);
	}

	private int beginFontTable(int count) {
		this.buffer.writeShort((short)0);
		this.buffer.writeShort((short)4);
		this.buffer.writeInt(count);
		this.buffer.writeShort((short)1);
		this.buffer.writeShort((short)-1);
		int position = (int)this.buffer.getOutput().getPosition();
		this.buffer.writeInt(0);
		return position;
	}

	private void writeFonts() {
		ShapeList2 extras = this.section.getExtras().getFontList();
		if(extras.size() == 0) {
			return;
		}

		// The font collection uses 16-bit placeholders patched by patchShortSize, so each size is
		// cast to a short.
		int recordSize = this.beginCollection(22);
		int recordStart = (int)this.buffer.getOutput().getPosition();
		int tableSize = this.beginOverride(extras.size());
		int tableStart = (int)this.buffer.getOutput().getPosition();
		for(LocaleSettings settings : extras) {
			this.writeFontEntry(settings);
		}

		this.patchShortSize(recordSize, recordStart);
		this.patchShortSize(tableSize, tableStart);
	}

	private void writeIntRecord(int id, int value) {
		this.buffer.writeShort((short)id);
		this.buffer.writeShort((short)4);
		this.buffer.writeInt(value);
	}

	private int beginOverride(int count) {
		this.buffer.writeShort((short)0);
		this.buffer.writeShort((short)4);
		this.buffer.writeInt(count);
		this.buffer.writeShort((short)1);
		int position = (int)this.buffer.getOutput().getPosition();
		this.buffer.writeShort((short)0);
		return position;
	}

	private void writeTerminator() {
		this.buffer.writeShort((short)0);
		this.buffer.writeShort((short)0);
	}

	void write(TextSettings section, FileInformationBlock target, StringRegistry writer, BinaryWriter buffer) {
		if(section.isUnset()) {
			return;
		}

		this.section = section;
		this.target = target;
		this.writer = writer;
		this.buffer = buffer;
		this.target.mergeHeaderOffset = (int)this.buffer.getOutput().getPosition();
		this.target.mergeHeaderLength = this.writeSectionHeader(true);
		this.writeSectionSizes();
	}
}
