package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * One 22-byte entry of a text box story table: the index word (the text box count of the story,
 * or the next reusable entry when the entry is reusable; -1 marks the closing entry), the count of
 * reusable entries, the reusable flag (16 bits), a reserved int, the id of the shape that owns the
 * text box and an undo id. The reading constructor and visit keep the same field order.
 */
class ClassIdentifier implements BinaryWritable {

	int index;
	int reusableCount;
	boolean reusable;
	int reserved;
	int shapeId;
	int undoId;

	ClassIdentifier() {
	}

	ClassIdentifier(BinaryReader data) {
		this.index = data.readInt();
		this.reusableCount = data.readInt();
		this.reusable = data.readShort() != 0;
		this.reserved = data.readInt();
		this.shapeId = data.readInt();
		this.undoId = data.readInt();
	}

	@Override
	public void visit(BinaryWriter writer) {
		writer.writeInt(this.index);
		writer.writeInt(this.reusableCount);
		writer.writeShort((short) (this.reusable ? 1 : 0));
		writer.writeInt(this.reserved);
		writer.writeInt(this.shapeId);
		writer.writeInt(this.undoId);
	}
}
