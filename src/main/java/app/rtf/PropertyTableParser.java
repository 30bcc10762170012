/*
 * Reads a tagged property stream into Document2 in two phases. First, parse loops over section
 * tags, and each reader either appends raw records to a list or fills the string or name table.
 * Only after the loop are the lists turned into revisions, headers and footers, so those tables
 * are complete whatever order the sections arrived in.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.BinaryReader;
import pdf.ListUtils;

@SuppressWarnings({
	"rawtypes",
    "unchecked"
})
class PropertyTableParser {
	private BinaryReader reader;
	private Document2 sink;
	private ArrayList paragraphs;
	private ArrayList frames;
	private ArrayList annotations;
	private PackedStringList stringTable;
	private HashMap names;

	PropertyTableParser() {
		paragraphs = new ArrayList();
		frames = new ArrayList();
		annotations = new ArrayList();
		stringTable = new PackedStringList();
		names = new HashMap();
	}
	
	private void writeAnnotations() {
		if (annotations.size() == 0) {
			return;
		}
		sink.setHeaders(new ArrayList());
		for (PropertyFlags node : (ArrayList<PropertyFlags>)annotations) {
			TaggedBytes note;
			// Enabled records become an empty TaggedBytes; the others keep their index along with
			// the string-table bytes that their type selects.
			if (!node.enabled) {
				note = 
						new TaggedBytes(node.index, stringTable.getBytes(node.type));
			} else {
				note = new TaggedBytes();
			}
			ListUtils.append(sink.getHeaders(), note);
		}
	}
	
	private void readFrames() {
		int frameCount = reader.readInt();
		for (int i = 0; i < frameCount; i++) {
			ListUtils.append(frames, new PlaceableHeader(reader));
		}
	}
	
	private void readParagraphs() {
		int paraCount = reader.readInt();
		for (int i = 0; i < paraCount; i++) {
			ListUtils.append(annotations, new PropertyFlags(reader));
		}
	}
	
	private void readTables() {
		int entryCount = reader.readInt();
		for (int i = 0; i < entryCount; i++) {
			ListUtils.append(paragraphs, new EntryCodec(reader));
		}
	}
	
	private void readStringTable() {
		stringTable.readFrom(reader, (int)reader.getStream().getOffset(), 
				Integer.MAX_VALUE);
	}
	
	private void readNameTable() {
		int entryCount = reader.readUnsignedShort() & 0xFFFF;
		for (int i = 0; i < entryCount; i++) {
			readName();
		}
	}

	private void readName() {
		int id = reader.readUnsignedShort() & 0xFFFF;
		String name = XmlException.readStringFlagged(reader, true, true);
		names.put(id, name);
	}

	private void writeFrames() {
		if (frames.size() == 0) {
			return;
		}
		sink.setRevisions(new ArrayList());
		for (PlaceableHeader frame : (ArrayList<PlaceableHeader>)frames) {
			ListUtils.append(sink.getRevisions(), 
					stringTable.getString(frame.top));
		}
	}
	
	private void writeParagraphs() {
		if (paragraphs.size() == 0) {
			return;
		}
		sink.setFooters(new ArrayList());
		for (EntryCodec codec : (ArrayList<EntryCodec>)paragraphs) {
			LayoutMetrics node = codec.decode(names);
			ListUtils.append(sink.getFooters(), node);
		}
	}

	private void writeTrailer() {
		// Steps back onto the tag byte just read, so the mail-merge reader's first read is that
		// tag and the returned macro bytes start with it.
		reader.getStream().setOffset(reader.getStream().getOffset() - 1);
		MailMergeRecordReader parser = new MailMergeRecordReader();
		sink.setMacros(parser.parse(reader));
	}

	void parse(BinaryReader source, int byteCount, Document2 destination) {
		if (byteCount == 0) {
			return;
		}
		reader = source;
		sink = destination;
		// The end is measured from before the marker byte, so byteCount includes that byte.
		// Example: starting at 500 with byteCount 40, reading continues until offset 540.
		int endPosition = (int)reader.getStream().getOffset();
		int entryCount = reader.readUnsignedByte() & 0xFF;
		// Without the leading 255 marker nothing more is read, and the destination is left
		// unchanged.
		if (entryCount != 255) {
			return;
		}
		endPosition += byteCount;
		while (reader.getStream().getOffset() < endPosition) {
			entryCount = reader.readUnsignedByte() & 0xFF;
			// An unknown tag uses up only its own byte before the next tag is read.
			switch (entryCount) {
			case 1:
				readFrames();
				break;
			case 2:
				readParagraphs();
				break;
			case 3:
			case 4:
				readTables();
				break;
			case 0x10:
				readStringTable();
				break;
			case 0x11:
				readNameTable();
				break;
			case 0x12:
				writeTrailer();
			}
		}
		writeFrames();
		writeAnnotations();
		writeParagraphs();
	}
}
