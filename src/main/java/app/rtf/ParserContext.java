/*
 * Per-story accumulator for a parser, kept under a numeric id. Text goes into a shared
 * StringBuilder, while paragraph positions, bookmarks and several tables are kept alongside it. A
 * depth counter is raised by enter and lowered by leave, so the two calls must pair.
 */
package app.rtf;

import pdf.BinaryWriter;

class ParserContext {
	private int id;
	private int depth;
	private IndexedSubRecordPlcf paragraphFormats;
	private OperationList characterFormats;
	private Plcf bookmarks;
	private BookmarkTable bookmarkTable;
	private StyleTable smartTags;
	private DocTableSet customXml;
	private StringBuilder buffer;

	ParserContext(int digit) {
		paragraphFormats = new IndexedSubRecordPlcf();
		characterFormats = new OperationList();
		bookmarks = new Plcf(2);
		bookmarkTable = new BookmarkTable();
		smartTags = new StyleTable();
		customXml = new DocTableSet();
		buffer = new StringBuilder();
		id = digit;
	}

	int writeTo(BinaryWriter writer) {
		// Each char goes out as two bytes, low byte first: 'A' is written as 0x41 then 0x00. The
		// return value is the char count, which is half the number of bytes written.
		for (int i = 0; i < buffer.length(); i++) {
			char ch = buffer.charAt(i);
			writer.writeByte((byte)ch);
			writer.writeByte((byte)(ch >> 8));
		}
		return buffer.length();
	}

	IndexedSubRecordPlcf getParagraphFormats() {
		return paragraphFormats;
	}

	void addIndex(int index) {
		// Pairs the current buffer length, as an offset, with the index, keeping paragraphFormats
		// and bookmarks the same size.
		paragraphFormats.addPosition(buffer.length());
		bookmarks.addPosition(index);
	}

	OperationList getCharacterFormats() {
		return characterFormats;
	}

	int getId() {
		return id;
	}   
	
	void enter() {
		depth++;
	}
	
	void leave() {
		depth--;
	}

	Plcf getBookmarks() {
		return bookmarks;
	}

	BookmarkTable getBookmarkTable() {
		return bookmarkTable;
	}

	StyleTable getSmartTags() {
		return smartTags;
	}

	DocTableSet getCustomXml() {
		return customXml;
	}

	StringBuilder getBuffer() {
		return buffer;
	}

	int getDepth() {
		return depth;
	}

	int getLength() {
		return buffer.length();
	}
}
