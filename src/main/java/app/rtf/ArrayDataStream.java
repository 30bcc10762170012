/*
 * Holds a byte payload, read as a short count followed by that many bytes, and written back
 * through applyRecord.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class ArrayDataStream extends PrefixedBytes {

	ArrayDataStream(BinaryReader reader) {
		setBytes(reader.readBytes(reader.readShort()));
	}

	ArrayDataStream(byte[] array) {
		super(array);
	}

	void writeData(BinaryWriter os) {
		applyRecord(os, false);
	}
}
