/*
 * Serves a held byte array as a data source. Each openStream call wraps the same held array, and
 * getLength reports 0 when no array is held.
 */
package pdf;

public class ByteArrayStreamSource extends DataSourceBase {
	private byte[] data;

	public ByteArrayStreamSource(byte[] data) {
		this.data = data;
	}

	@Override
	public ByteStream openStream() {
		return new ByteBuffer2(getData());
	}

	@Override
	public boolean hasData() {
		return getData() != null;
	}

	@Override
	public int getLength() {
		if (!hasData()) return 0;
		return getData().length;
	}

	public byte[] getData() {
		return data;
	}
}
