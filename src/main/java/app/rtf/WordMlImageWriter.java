/*
 * Embeds images as WordML w:binData elements and returns the names that refer to them. encodeBytes
 * detects an image's format, reshapes some payloads, and writes the element through writeBinData,
 * which takes a fresh name from the shared counter. nameCache returns the earlier name when the
 * same array comes again. encodeInt looks up shape descriptions by id. getBinData lazily packs the
 * storages in the list builder's secondList into one compound storage.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ByteTransform;
import pdf.ColorModels;
import pdf.DirectoryStorage;
import pdf.MessageFormatter;
import pdf.Guid;
import pdf.StorageWriter;
import pdf.StringUtil;
import pdf.ValueFormats;

class WordMlImageWriter implements RtfEncoder {
	private ByteBuffer2 binData;
	/**
	 * Keys are byte arrays, which hash by identity, so only the very same array instance reuses a
	 * name.
	 */
	HashMap nameCache = new HashMap();
	/**
	 * Starts at 1 and grows by one for each element written, so names from one writer never
	 * repeat.
	 */
	private int imageCounter = 1;
	private ListBuilder context;
	private RevisionAnnotationWriter writer;
	private HashMap idToName;
	private StyleIdMapper layoutHelper;
	private ArrayList sources;

	WordMlImageWriter(ListBuilder context, RevisionAnnotationWriter writer) {
		this.context = context;
		this.writer = writer;
		layoutHelper = new StyleIdMapper(this.context.owner.getBulletStyles());
	}

	private static ByteBuffer2 loadBinary(DirectoryStorage storage) throws Exception {
		StorageWriter storageWriter = new StorageWriter(storage);

		ByteBuffer2 source = new ByteBuffer2();
		storageWriter.write(source);
		source.seek(0L);

		ByteBuffer2 target = new ByteBuffer2();
		StringUtil.copyInto(source.toArray(), target);
		ByteTransform.transform(source.toArray(), 0, source.toArray().length, target, 1);

		return target;
	}

	private String writeBinData(String typeCode, String extension, byte[] data) {
		String index = ValueFormats.formatHex6(imageCounter);
		imageCounter++;

		String name = MessageFormatter.format("wordml://{0}{1}.{2}", typeCode, index, extension);

		writer.startElement("w:binData");
		writer.writeStringElement("w:name", name);
		writer.writeBinaryRange(data, 0, data.length);
		writer.endElement();

		return name;
	}

	private void buildBinData() throws Exception {
		StorageWriter storageWriter = new StorageWriter(Guid.ROOT);
		for (Map.Entry entry: (Iterable<Map.Entry>) context.secondList) {
			String key = (String) entry.getKey();
			DirectoryStorage value = (DirectoryStorage) entry.getValue();
			storageWriter.getRoot().addStream(key, loadBinary(value));
		}

		// With no entries binData stays null, so getBinData rebuilds and returns null on every
		// call.
		if (storageWriter.getRoot().size() > 0) {
			binData = new ByteBuffer2();
			storageWriter.write(binData);
		}
	}

	ByteBuffer2 getBinData() throws Exception {
		if (binData == null) {
			buildBinData();
		}

		return binData;
	}

	@Override
	public String encodeInt(int id) {
		// Built once, on the first call, from the shapes of node type 12 whose description starts
		// with _s, keyed by the number parsed from that description.
		if (idToName == null) {
			idToName = new HashMap();
			Iterator iterator = getEngine().nodesOfType(12, true).iterator();
			while (iterator.hasNext()) {
				DrawingShape shape = (DrawingShape) iterator.next();
				String description = shape.getDescription();
				if (description.startsWith("_s")) {
					idToName.put(OfficeFormatter.parseEncodedInt(description), description);
				}
			}
		}

		return ColorModels.cast(idToName.get(id), String.class);
	}

	@Override
	public String escape(String text) {
		return text;
	}

	String writeBinDataFrom(String typeCode, String extension, ByteBuffer2 data) {
		return writeBinData(typeCode, extension, data.toByteArray());
	}

	@Override
	public String encodeBytes(byte[] data) throws Exception {
		if (nameCache.containsKey(data)) {
			return (String) nameCache.get(data);
		}

		int imageType = ByteSlicer.detectFormat(data);

		// Cases 6 and 7 keep this default code. Cases 1 and 2 go through prependGzipMagic, case 3
		// is rebuilt by buildOfficeBinary, and the rest pass through unchanged. An unknown type
		// throws before anything is written.
		String typeCode = "01";
		String extension;
		byte[] payload;
		switch (imageType) {
			case 1:
				payload = OfficeFormatter.prependGzipMagic(data);
				typeCode = "06";
				extension = "emz";
				break;
			case 2:
				payload = OfficeFormatter.prependGzipMagic(data);
				typeCode = "08";
				extension = "wmz";
				break;
			case 3:
				payload = OfficeFormatter.buildOfficeBinary(data);
				typeCode = "0A";
				extension = "pcz";
				break;
			case 4:
				typeCode = "02";
				extension = "jpg";
				payload = data;
				break;
			case 5:
				typeCode = "03";
				extension = "png";
				payload = data;
				break;
			case 6:
				extension = "bmp";
				payload = data;
				break;
			case 7:
				extension = "gif";
				payload = data;
				break;
			default:
				throw new IllegalStateException("Unrecognized image type encountered during WordML export.");
		}

		String name = writeBinData(typeCode, extension, payload);
		nameCache.put(data, name);

		return name;
	}

	String resolveFormat(int id) {
		return layoutHelper.getStyleName(id);
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public String getText() {
		return "src";
	}

	@Override
	public ArrayList getEntries() {
		if (sources == null) {
			sources = new ArrayList();
		}
		return sources;
	}

	@Override
	public ListBuilder getState() {
		return context;
	}

	@Override
	public String getName() {
		return "o:href";
	}

	ObjectTypeNode getDocument() {
		return (ObjectTypeNode) context.context;
	}

	Document2 getEngine() {
		return context.owner;
	}
}
