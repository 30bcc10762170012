/*
 * Holds metafile picture bytes for an image record, either given directly or read lazily from a
 * stream. readBody parses the shared picture fields, notes where the metafile block starts and
 * skips to the record's end. toBytes later decompresses that block and caches it. writeBody writes
 * the length, bounds and size, then the bytes, compressed when longer than 16384 bytes.
 */
package app.rtf;

import java.io.IOException;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ByteTransform;
import pdf.MetafileBounds;
import pdf.Guid;
import pdf.StringUtil;

class MetafileImage extends PictureData2 {
	private byte[] imageData;
	private MetafileReader reader;


	//
	///**
	// Initializes an empty instance of the MetafileImage class.
	// */
	MetafileImage() {
		
	}

	//
	///**
	// Initializes a new instance of the MetafileImage class.
	// */
	MetafileImage(Guid id, byte[] data) {
		super(id);
		int fmt = ByteSlicer.detectFormat(data);
		this.setFormat(FieldEscaper.toFormat(fmt));
		int cls = this.getCodeOffset();
		// Only format codes 2, 3 and 4 pass; any other detected format throws before the data is
		// stored.
		if (cls != 2 && cls != 3 && cls != 4) {
			throw new IllegalStateException("Not expecting this image format here.");
		}
		this.imageData = data;
	}

	//
	///**
	// Reads instructions about loading the image data but does not load the image itself.
	// */
	@Override
	protected void readBody(BinaryReader reader) {
		int start = (int)reader.getInput().getPosition();
		readFrom(reader);
		this.reader = new MetafileReader(reader, (int)reader.getInput().getPosition());
		// Seeking to start plus header length leaves the reader at the record's end whatever
		// readFrom consumed, so no image bytes are read here.
		reader.getInput().seek(start + getHeader().getLength());
	}

	@Override
	protected void writeBody(BinaryWriter writer) throws Exception {
		byte[] data = ByteSlicer.getImageBytes(toBytes());
		super.writeTo(writer);
		writer.writeInt(data.length);
		MetafileBounds info = MetafileBounds.of(imageData);
		writer.writeInt(info.getLeft());
		writer.writeInt(info.getTop());
		writer.writeInt(info.getRight());
		writer.writeInt(info.getBottom());
		writer.writeInt(info.getSizeX());
		writer.writeInt(info.getSizeY());
		// Compressed data is marked with bytes 0 then -2 (0xFE), raw data with -2 twice;
		// decompress reads the first byte as the method.
		if (data.length > 16384) {
			ByteBuffer2 uncompressed = new ByteBuffer2(data);
			ByteBuffer2 compressed = new ByteBuffer2();
			ByteTransform.compress(uncompressed, compressed, 1);
			writer.writeInt((int) compressed.getLength());
			writer.writeByte((byte)0);
			writer.writeByte((byte) -2);
			writer.writeBytesRange(compressed.getBuffer(), 0, (int) compressed.getLength());
			compressed.close();
			uncompressed.close();
		} else {
			writer.writeInt(data.length);
			writer.writeByte((byte) -2);
			writer.writeByte((byte) -2);
			writer.writeBytes(data);
		}
	}

	@Override
	int getFormatCode() {
		return 255;
	}
	
	@Override
	byte[] toBytes() throws IOException {
		// A non-null result stays in imageData, so later calls skip the stream.
		if (imageData == null && reader != null) {
			imageData = reader.decompress();
		}
		return imageData;
	}
	
	// Private reader class that loads the image data on demand.
	private class MetafileReader {
		private int offset;
		private BinaryReader stream;

		MetafileReader(BinaryReader stream, int offset) {
			this.stream = stream;
			this.offset = offset;
		}

		byte[] decompress() throws IOException {
			stream.getInput().seek(offset);
			// This first int is the uncompressed length, used as the expected size when
			// decompressing.
			int len = stream.readInt();
			MetafileBounds info = new MetafileBounds(stream.readInt(),
					stream.readInt(),
					stream.readInt(),
					stream.readInt(),
					stream.readInt(),
					stream.readInt());
			int size = stream.readInt();
			// A non-positive size yields null, leaving imageData unset so toBytes retries next
			// time.
			if (size <= 0)
				return null;
			int compressionMethod = stream.readByte() & 0xff;
			stream.readByte();
			byte[] array = stream.readBytes(size);
			if (compressionMethod == 0) {
				try {
					array = ByteTransform.decompress(array, len, 1);
				} catch (Exception e) {
					// A decompression failure gives an empty array instead of an exception.
					array = StringUtil.emptyBytes();
				}
			} else if (compressionMethod != 0xFE) {
				throw new IllegalStateException("Invalid metafile compression method.");
			}
			// Headerless data gets a header built from the six stored bounds values.
			if (ByteSlicer.isHeaderless(array))
				array = ByteSlicer.addHeader(array, info);
			return array;
		}
	}
}
