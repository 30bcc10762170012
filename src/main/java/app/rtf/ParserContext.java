package app.rtf;

import pdf.BinaryWriter;

class ParserContext {
	private int id;
	private int depth;
	private IndexedSubRecordPlcf runStyles;
	private OperationList tabStops;
	private Plcf bookmarks;
	private BookmarkTable fieldTable;
	private StyleTable frameTable;
	private DocTableSet sectionTable;
	private StringBuilder buffer;

	ParserContext(int digit) {
		runStyles = new IndexedSubRecordPlcf();
		tabStops = new OperationList();
		bookmarks = new Plcf(2);
		fieldTable = new BookmarkTable();
		frameTable = new StyleTable();
		sectionTable = new DocTableSet();
		buffer = new StringBuilder();
		id = digit;
	}

	/**
	 * Writes each char as two bytes, low byte first. It returns the char count, not the byte
	 * count: "AB" writes 4 bytes and returns 2.
	 */
	int writeTo(BinaryWriter writer) {
		for (int i = 0; i < buffer.length(); i++) {
			char ch = buffer.charAt(i);
			writer.writeByte((byte)ch);
			writer.writeByte((byte)(ch >> 8));
		}
		return buffer.length();
	}

	IndexedSubRecordPlcf getRunStyles() {
		return runStyles;
	}

	void addIndex(int index) {
		// Pairs the current buffer length, as an offset, with the index, keeping runStyles and
		// bookmarks the same size.
		runStyles.addPosition(buffer.length());
		bookmarks.addPosition(index);
	}

	OperationList getTabStops() {
		return tabStops;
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

	BookmarkTable getFieldTable() {
		return fieldTable;
	}

	StyleTable getFrameTable() {
		return frameTable;
	}

	DocTableSet getSectionTable() {
		return sectionTable;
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
