package app.rtf;

import pdf.BinaryReader;

/**
 * Reads one formatted disk page of paragraph properties: the positions, then one 13-byte entry per
 * span (a word offset of the record in the page, then 12 bytes of height data that are skipped).
 * Each record is an IndexedSubRecord in the compressed layout; an offset of 0 means an empty one.
 */
class ContentRenderer extends RecordHeader implements CellVisitor {
	private IndexedSubRecordPlcf layout;

	ContentRenderer(BinaryReader reader) {
	  super(reader);
	}

	@Override
	public void visit(BinaryReader reader, int start, int end) {
	  int index = reader.readUnsignedByte() & 255;
	  // The height data that follows the offset is not kept.
	  reader.readBytes(12);
	  long savedPosition = reader.getStream().getOffset();

	  try {
	    IndexedSubRecord record;
	    if (index != 0) {
	      // Offsets count two-byte words from the page start.
	      long offset = this.getStartOffset() + (long)(index * 2);
	      reader.getStream().seekFrom(offset, 0);
	      record = new IndexedSubRecord(reader, true);
	    } else {
	      record = new IndexedSubRecord();
	    }

	    // The first span also supplies the opening position.
	    if (this.layout.getPositionCount() == 0)
	      this.layout.addPosition(start);
	    this.layout.addEntry(end, record);
	  } finally {
	    reader.getStream().seekFrom(savedPosition, 0);
	  }
	}

	/**
	 * The walk starts at once and calls visit, so the list must be set first.
	 */
	void setLayout(IndexedSubRecordPlcf layout) {
	  this.layout = layout;
	  ArrayPairWalker.walkPairs(this.getSource(), this.getRecordType(), this);
	}
}
