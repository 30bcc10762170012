/*
 * Records the reader's current offset, reads one byte at the position reached by seekFrom(511L, 1)
 * as the unsigned record type, then seeks back to the recorded offset, so constructing a header
 * leaves the stream where it was.
 */
package app.rtf;

import pdf.BinaryReader;

abstract class RecordHeader
{

	RecordHeader(BinaryReader rtfBufferedReader)
	{
		source = rtfBufferedReader;
		startOffset = rtfBufferedReader.getStream().getOffset();
		rtfBufferedReader.getStream().seekFrom(511L, 1);
		recordType = rtfBufferedReader.readByte() & 0xFF;
		rtfBufferedReader.getStream().seekFrom(startOffset, 0);
	}

	protected long getStartOffset()
	{
		return startOffset;
	}

	protected int getRecordType()
	{
		return recordType;
	}

	protected BinaryReader getSource()
	{
		return source;
	}

	private BinaryReader source;
	private long startOffset;
	private int recordType;
}
