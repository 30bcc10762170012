/*
 * Reads and writes one 16-byte table record (four tag bytes, then checksum, offset and length as
 * ints) and computes the checksum of a table's bytes.
 */
package pdf;

class TableRecord
{
	String tag;
	int checksum;
	int offset;
	int length;

	TableRecord(FontDataInput source)
	{
		byte[] tagBytes = source.readBytes(4);
		tag = new String(tagBytes);
		checksum = source.readInt();
		offset = source.readInt();
		length = source.readInt();
	}

	static int computeChecksum(byte[] data, int offset, int length)
	{
		int sum = 0;
		int i = 0;
		// Whole big-endian 32-bit words are summed with int wraparound; e.g. bytes 00 00 00 01 02
		// give the word 1 plus a tail of 0x02000000, so the sum is 0x02000001.
		int limit = length / 4;
		int end = offset + length;
		while (i < limit)
		{
			// 1. 读取四个字节
			int b1 = data[offset++] & 0xFF;
			int b2 = data[offset++] & 0xFF;
			int b3 = data[offset++] & 0xFF;
			int b4 = data[offset++] & 0xFF;

			// 2. 组合成32位整数 (大端序)
			int val = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;

			// 3. 累加, 溢出时按32位回绕
			sum += val & 0xFFFFFFFFL;

			i++;
		}

		// 处理剩余字节 (最多3个字节)
		int b1 = (offset < end) ? data[offset++] & 0xFF : 0;
		int b2 = (offset < end) ? data[offset++] & 0xFF : 0;
		int b3 = (offset < end) ? data[offset++] & 0xFF : 0;

		int val = (b1 << 24) | (b2 << 16) | (b3 << 8); // 注意: 右侧补零，而不是左侧
		sum += val & 0xFFFFFFFFL;
		return (int) sum;
	}

	void writeTo(FontDataOutput out)
	{
		// Each tag char is narrowed to one byte, matching the four bytes the constructor read.
		for (int ci = 0; ci < tag.length(); ci++)
		{
			out.writeByte((byte) tag.charAt(ci));
		}

		out.writeInt(checksum);
		out.writeInt(offset);
		out.writeInt(length);
	}
}
