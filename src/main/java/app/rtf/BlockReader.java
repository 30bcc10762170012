/*
 * Reads a table of byte strings addressed by one-byte indexes. setContext stores the operation
 * list and then passes this object as visitor to ArrayPairWalker.walkPairs, so the context must be
 * set before any visit runs. Each visit reads an index, loads the bytes for that slot and inserts
 * them into the list for the two given nodes.
 */
package app.rtf;

import pdf.BinaryReader;

class BlockReader extends RecordHeader implements CellVisitor {
	private OperationList context;

	BlockReader(BinaryReader reader) {
	  super(reader);
	}

	@Override
	public void visit(BinaryReader reader, int nodeA, int nodeB) {
	  int index = reader.readUnsignedByte() & 255;
	  long savedPosition = reader.getStream().getOffset();

	  try {
	    PrefixedBytes bytes;
	    if (index != 0) {
	      // Slots are two bytes apart from the start offset, so index 3 seeks to start offset plus
	      // 6; index 0 takes the empty-bytes branch without seeking.
	      long offset = this.getStartOffset() + (long)(index * 2);
	      reader.getStream().seekFrom(offset, 0);
	      bytes = new PrefixedBytes(reader, true);
	    } else {
	      bytes = new PrefixedBytes();
	    }

	    this.context.insertOperation(nodeA, nodeB, bytes);
	  } finally {
	    // restore the stream position saved before the lookup
	    reader.getStream().seekFrom(savedPosition, 0);
	  }

	}

	void setContext(OperationList context) {
	  this.context = context;
	  ArrayPairWalker.walkPairs(this.getSource(), this.getRecordType(), this);
	}
}
