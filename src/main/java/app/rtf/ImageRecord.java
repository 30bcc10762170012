package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteArrayUtils;
import pdf.MessageFormatter;

//
///// This class represents a graphic record.
abstract class ImageRecord {
	private EscherHeader header;
	private byte[] rawData;

	//
	///**
	// Initializes a new instance of the ImageRecord class.
	// <param name="recordType">The type of escher record (such as OPT).</param>
	// <param name="recordVersion">A version number 0-15 usually.</param>
	// */
	ImageRecord(int recordType, int recordVersion) {
		this();
		header.setRecordType(recordType);
		header.setRecordVersion(recordVersion);
	}

	//
	///**
	// Initializes a new instance of the ImageRecord class with an empty header.
	// */
	ImageRecord() {
		header = new EscherHeader();
	}

	//
	///**
	// Writes this object to the specified writer.
	// <param name="writer">The writer.</param>
	// */
	int writeRecord(BinaryWriter writer) throws Exception {
		// The header is written first as a placeholder, since the body length is not known yet.
		int dataStart = (int) writer.getOutput().getPosition();
		this.getHeader().write(writer);
		int startSize = (int) writer.getOutput().getPosition();
		writeBody(writer);
		int endSize = (int) writer.getOutput().getPosition();
		// The stored length counts only the body, not the header.
		this.getHeader().setLength(endSize - startSize);
		// Go back and rewrite the header with the real length. This relies on the header taking
		// the same number of bytes both times, then returns to the end of the body.
		writer.getOutput().seek(dataStart, 0);
		this.getHeader().write(writer);
		writer.getOutput().seek(endSize, 0);
		// The return value covers the header and the body together.
		return endSize - dataStart;
	}

	//
	///**
	// Retrieves the escher header with information with regard to the type of this record.
	// */
	EscherHeader getHeader() {
		return this.header;
	}

	//
	///**
	// Reads this object from the specified reader.
	// <param name="reader">The reader.</param>
	// */
	abstract protected void readBody(BinaryReader r);

	//
	///**
	// Reads this object from the specified reader.
	// <param name="reader">The reader.</param>
	// */
	void readRecord(EscherHeader header, BinaryReader reader) {
		this.header = header;
		int dataStart = (int) reader.getInput().getPosition();
		readBody(reader);
		reader.getInput().getPosition();
		this.header.getLength();
		// Re-read the body bytes after readBody. This leaves the reader at dataStart plus the
		// header length, whatever readBody consumed.
		if (ImageRecord.keepRaw) {
			reader.getInput().seek(dataStart);
			this.rawData = reader.readBytes(this.header.getLength());
		}
	}

	//
	///**
	// Writes this object to the specified writer.
	// <param name="writer">The writer.</param>
	// */
	abstract protected void writeBody(BinaryWriter writer) throws Exception;

	//
	///**
	// Returns a <see cref="System::String"/> that represents this instance.
	// <returns>
	// A <see cref="System::String"/> that represents this instance.
	// </returns>
	// */
	@Override
	public String toString() {
		return MessageFormatter.format("{0}, Header:{1}, Data:{2}",
				this.getClass().getName(),
				this.header.toString(),
				ByteArrayUtils.toHexString(this.rawData));
	}

	//
	///**
	// When set, the raw data of records is kept on load.
	// */
	static boolean keepRaw;
}
