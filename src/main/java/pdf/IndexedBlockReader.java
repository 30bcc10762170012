package pdf;

class IndexedBlockReader {
	private ByteStreamReader reader;
	private int index;
	private short count;
	private int[] offsets;
	private byte[] data;

	IndexedBlockReader(ByteStreamReader reader) {
		this.reader = reader;
		// Only the low 16 bits select the entry; as many bytes are read as that entry's offset minus one.
		index = reader.readInt() & 0xFFFF;
		count = reader.readOffsetShort();
		offsets = reader.readIntArray(count, index + 1);
		data = reader.getSource().readBytes(offsets[index] - 1);
	}

	byte[] getData() {
		return data;
	}
}
