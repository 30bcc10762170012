/*
 * Converts settings between attributes held in writer and keyword records. writeContent emits each
 * set attribute under its record keyword in a fixed order. accept decodes records back into
 * attributes, and the SprmParser built in the constructor is given this object. Reading goes
 * through load, which points writer at the target PrintSettings before parsing. Column widths and
 * spacings live in an ItemList6 under attribute 2380; reading grows it on demand, and writing
 * walks it in index order.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ColorModels;

class SettingsSync extends RtfPropertyWriter implements RangeFilter {

	private SprmParser parser;

	SettingsSync(NameTable stylesheet) {
		super(stylesheet);
		parser = new SprmParser(this, null);
	}

	/**
	 * Pads the list with empty SectionColumn entries so an index can arrive before lower ones. The
	 * index comes from an unsigned byte, so it is 0 to 255.
	 */
	private SectionColumn itemAt(int index) {
		ItemList6 items = getItemList();
		// Example: with an empty list and index 2, entries 0 to 2 are added and entry 2 is
		// returned.
		while (items.size() <= index) {
			items.add(new SectionColumn());
		}
		return items.get(index);
	}

	/**
	 * Writes the attribute's Integer value as a one-byte record; an unset attribute writes nothing.
	 */
	private void writeByteAttr(int keyword, int key) {
		Object value = writer.getAttr(key);
		if (value != null) {
			// The stored value must be an Integer for this cast.
			stream.writeByte(keyword, ((Integer) value).intValue());
		}
	}

	private void writeItems() {
		// stored one-based, written zero-based
		Object index = writer.getAttr(2350);
		if (index != null) {
			// Example: a stored 3 is written as 2, and accept's 20491 case adds the 1 back.
			stream.writeShort(20491, ((Integer) index).intValue() - 1);
		}

		writeAttrRef(12293, 2360);
		writeCellRef(36876, 2370);

		ItemList6 items = (ItemList6) writer.getAttr(2380);
		if (items != null) {

			// Every entry writes a width record, and every entry except the last also writes a
			// space-after record. Three entries give widths for 0, 1 and 2 and spacings for 0 and
			// 1; values are cut to short.
			for (int i = 0; i < items.size(); i++) {
				stream.writeByte(61955, i);
				stream.writeShort((short) items.get(i).getWidth());

				if (i < (items.size() - 1)) {
					stream.writeByte(61956, i);
					stream.writeShort((short) items.get(i).getSpaceAfter());
				}
			}

		}
	}

	/**
	 * Stores a new empty list in writer on first use, so later itemAt calls fill the list that
	 * writeItems reads.
	 */
	private ItemList6 getItemList() {
		Object obj = writer.getAttr(2380);
		if (obj == null) {
			obj = new ItemList6();
			writer.setAttr(2380, obj);
		}
		return ColorModels.tryCast(obj, ItemList6.class);
	}

	// bits 0-2: 2220, bit 3: inverted 2230, bits 5-7: 2240
	private void writeFlags() {
		if (writer.hasAttr(2220) ||
				writer.hasAttr(2230) ||
				writer.hasAttr(2240)) {
			// Once any of the three is set, all three are read, using defaults for the rest.
			// Example: 2220 = 2, 2230 = false and 2240 = 3 give 2 | 8 | 96 = 106.
			int flags = ((Integer) writer.getAttrOrDefault(2220)).intValue();

			flags |= (((Boolean) writer.getAttrOrDefault(2230)).booleanValue() ? 0 : 1) << 3;

			flags |= ((Integer) writer.getAttrOrDefault(2240)) << 5;

			stream.writeShort(21039, flags);
		}
	}

	StyleNameBlock wrap(PrintSettings attrs) {
		return new StyleNameBlock(render(attrs));
	}

	@Override
	protected void writeContent() {
		writeByteAttr(12297, 2030);
		writeByteAttr(12302, 2010);
		writeByteAttr(12288, 2020);
		writeAttrRef(12298, 2040);
		writeAttrRef(12305, 2050);
		writeAttrRef(12313, 2060);

		writeCellRef(20487, 2070);
		writeCellRef(20488, 2080);
		writeCellRef(20518, 2090);

		// Pairs with accept's 12306 case, which stores the inverse of the byte test used for the
		// other boolean records.
		writeNegatedFlag(12306, 2100);
		writeByteAttr(12307, 2110);
		writeCellRef(20501, 2120);
		// Attributes 2130 to 2160 are each written twice: here as 287xx records and below as 538xx
		// records. accept reads both forms into the same attributes.
		writeFrameRefAlt(28715, 2130);
		writeFrameRefAlt(28716, 2140);
		writeFrameRefAlt(28717, 2150);
		writeFrameRefAlt(28718, 2160);

		writeCellRef(36913, 2170);
		// stored one-based, written zero-based
		if (writer.hasAttr(2180)) {
			stream.writeShort(20507, ((Integer) writer.getAttrOrDefault(2180)).intValue() - 1);
		}
		writeByteAttr(12289, 2190);
		writeCellRef(20508, 2200);
		writeByteAttr(12317, 2210);

		writeFlags();

		writeFrameBorderRef(53812, 2130);
		writeFrameBorderRef(53813, 2140);
		writeFrameBorderRef(53814, 2150);
		writeFrameBorderRef(53815, 2160);

		writeKeyedBorder(28730, 2250);

		writeCellRef(45087, 2260);
		writeCellRef(45088, 2270);
		writeCellRef(45089, 2280);
		writeCellRef(45090, 2290);

		writeCellRef(36899, 2300);
		writeCellRef(36900, 2310);
		writeCellRef(45093, 2312);
		writeCellRef(45079, 2320);
		writeCellRef(45080, 2330);
		writeByteAttr(12314, 2340);

		writeItems();

		writeAttrRef(12294, 2390);
		writeCellRef(36886, 2400);
		writeAttrRef(12842, 2410);
		writeKeyedBorder(28720, 2420);
		writeCellRef(20530, 2430);
		writeCellRef(20531, 2440);
		writeAttrRef(12840, 2450);
		writeByteAttr(12347, 2500);
		writeByteAttr(12348, 2510);
		writeByteAttr(12350, 2610);
		writeCellRef(20543, 2520);
		writeCellRef(20544, 2530);
		writeCellRef(20545, 2620);
		writeCellRef(20546, 2630);
		writeImageRef(53827, 12857);
	}

	/**
	 * writer is replaced before parsing so every record lands in the object passed in.
	 */
	void load(byte[] data, PrintSettings attrs) {
		// Attributes with no record in data keep whatever value attrs already held.
		this.writer = attrs;

		parser.parse(data);
	}

	@Override
	public boolean accept(int keyword, int param, int flag,
			BinaryReader reader) {
		// Records whose param is not 4 return true without any bytes being read.
		if (param != 4) {
			return true;
		}

		// Kept so the shared helpers such as writeStyleRef read from the same position.
		this.fontTable = reader;

		switch (keyword) {
		case 12288:
			// The mask makes the byte unsigned, so a stored 200 reads back as 200 rather than -56.
			writer.setAttr(2020, reader.readByte() & 0xFF);
			break;

		case 12289:
			writer.setAttr(2190, reader.readByte() & 0xFF);
			break;

		case 12293:
			// Boolean records are true only for byte 1; any other value, 2 included, gives false.
			writer.setAttr(2360, reader.readByte() == 1);
			break;

		case 12294:
			writer.setAttr(2390, reader.readByte() == 1);
			break;

		case 12297: {
			writer.setAttr(2030, reader.readByte() & 0xFF);
			break;
		}

		case 12298:
			writer.setAttr(2040, reader.readByte() == 1);
			break;

		case 12302:
			writer.setAttr(2010, reader.readByte() & 0xFF);
			break;

		case 12305: {
			// A true value also resets 2200 to 0. A later 20508 or 28740 record overrides that
			// reset, and an earlier one is lost.
			boolean forced = reader.readByte() == 1;
			writer.setAttr(2050, forced);
			if (forced) {
				writer.setAttr(2200, 0);
			}
			break;
		}

		case 12306: {
			writer.setAttr(2100, reader.readByte() != 1);
			break;
		}

		case 12307: {
			writer.setAttr(2110, reader.readByte() & 0xFF);
			break;
		}

		// Accepted without reading or storing anything.
		case 12308:
			break;

		case 12313:
			writer.setAttr(2060, reader.readByte() == 1);
			break;

		case 12314:
			writer.setAttr(2340, reader.readByte() & 0xFF);
			break;

		case 12317:
			writer.setAttr(2210, reader.readByte() & 0xFF);
			break;

		case 12347:
			writer.setAttr(2500, reader.readByte() & 0xFF);
			break;

		case 12348:
			writer.setAttr(2510, reader.readByte() & 0xFF);
			break;

		case 12350:
			writer.setAttr(2610, reader.readByte() & 0xFF);
			break;

		case 12840: {
			writer.setAttr(2450, reader.readByte() == 1);
			break;
		}

		case 12842: {
			writer.setAttr(2410, reader.readByte() == 1);
			break;
		}

		case 12857:
			// The byte is consumed and discarded.
			reader.readByte();
			break;

		case 20487:
			writer.setAttr(2070, (int) reader.readShort());
			break;

		case 20488:
			writer.setAttr(2080, (int) reader.readShort());
			break;

		case 20491:
			// The value is zero-based in the record and one-based in the attribute: 0 is stored as
			// 1.
			writer.setAttr(2350, reader.readShort() + 1);
			break;

		case 20501:
			writer.setAttr(2120, (int) reader.readShort());
			break;

		case 20507:
			writer.setAttr(2180, reader.readShort() + 1);
			break;

		case 20508:
			writer.setAttr(2200, (int) reader.readShort());
			break;

		case 20518:
			writer.setAttr(2090, (int) reader.readShort());
			break;

		case 20530:
			writer.setAttr(2430, (int) reader.readShort());
			break;

		case 20531:
			writer.setAttr(2440, (int) reader.readShort());
			break;

		case 20543:
			writer.setAttr(2520, (int) reader.readShort());
			break;

		case 20544:
			writer.setAttr(2530, (int) reader.readShort());
			break;

		case 20545:
			writer.setAttr(2620, (int) reader.readShort());
			break;

		case 20546:
			writer.setAttr(2630, (int) reader.readShort());
			break;

		case 21039: {
			// Example: 106 gives 2220 = 2, 2230 = false because bit 3 is set, and 2240 = 3. The
			// 0x18 mask also covers bit 4, so bit 4 alone also makes 2230 false, while writeFlags
			// sets only bit 3.
			int flags = reader.readShort() & 0xFFFF;

			writer.setAttr(2220, flags & 0x07);
			writer.setAttr(2230, (flags & 0x18) >> 3 == 0);
			writer.setAttr(2240, (flags & (7 << 5)) >> 5);
			break;
		}

		case 28715:
			writeStyleRef(2130);
			break;

		case 28716:
			writeStyleRef(2140);
			break;

		case 28717:
			writeStyleRef(2150);
			break;

		case 28718:
			writeStyleRef(2160);
			break;

		case 28720: {
			writer.setAttr(2420, reader.readInt());
			break;
		}

		case 28730:
			writer.setAttr(2250, reader.readInt());
			break;

		case 28740:
			// A four-byte value goes into the same attribute 2200 that 20508 fills from a short.
			writer.setAttr(2200, reader.readInt());
			break;

		case 36876: {
			writer.setAttr(2370, (int) reader.readShort());
			break;
		}

		case 36886:
			writer.setAttr(2400, (int) reader.readShort());
			break;

		case 36899:
			writer.setAttr(2300, (int) reader.readShort());
			break;

		case 36900:
			writer.setAttr(2310, (int) reader.readShort());
			break;

		case 36913:
			writer.setAttr(2170, (int) reader.readShort());
			break;

		case 45079:
			writer.setAttr(2320, (int) reader.readShort());
			break;

		case 45080:
			writer.setAttr(2330, (int) reader.readShort());
			break;

		case 45087:
			writer.setAttr(2260, (int) reader.readShort());
			break;

		case 45088:
			writer.setAttr(2270, (int) reader.readShort());
			break;

		case 45089:
			writer.setAttr(2280, (int) reader.readShort());
			break;

		case 45090:
			writer.setAttr(2290, (int) reader.readShort());
			break;

		case 45093:
			writer.setAttr(2312, (int) reader.readShort());
			break;

		case 53812:
			writeBorderAt(2130);
			break;

		case 53813:
			writeBorderAt(2140);
			break;

		case 53814:
			writeBorderAt(2150);
			break;

		case 53815:
			writeBorderAt(2160);
			break;

		case 53827:
			// The nested block is read into a fresh PrintSettings, not into writer.
			writeAndPrepare(new PrintSettings());
			break;

		case 61955:
			// Width and space-after records for the same index may arrive in either order.
			itemAt(reader.readByte() & 0xFF).setWidth(reader.readShort());
			break;

		case 61956: {
			// Java evaluates itemAt's index byte before the setter's short argument, so the index
			// byte is read before the value.
			itemAt(reader.readByte() & 0xFF).setSpaceAfter(reader.readShort());
			break;
		}

		default:
			// Unknown keywords return false without any bytes being read.
			return false;
		}

		return true;
	}
}
