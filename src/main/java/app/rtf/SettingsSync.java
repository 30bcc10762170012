package app.rtf;

import pdf.BinaryReader;
import pdf.ColorModels;

/**
 * Writes PrintSettings attributes as keyword-tagged records and reads them back in accept; each
 * keyword maps to the same attribute id in both directions.
 */
class SettingsSync extends RtfPropertyWriter implements RangeFilter {

	private SprmParser parser;

	SettingsSync(NameTable stylesheet) {
		super(stylesheet);
		// The parser calls back into accept for each record it finds in the data passed to load.
		parser = new SprmParser(this, null);
	}

	/**
	 * Pads the list with empty CellPosition entries so an index can arrive before lower ones. The
	 * index comes from an unsigned byte, so it is 0 to 255.
	 */
	private CellPosition itemAt(int index) {
		ItemList6 items = getItemList();
		while (items.size() <= index) {
			items.add(new CellPosition());
		}
		return items.get(index);
	}

	/**
	 * Rows are written for every item, columns for all but the last: 3 items give three 61955
	 * records and two 61956 records.
	 */
	private void writeItems() {
		// stored one-based, written zero-based
		Object index = attrs.getAttr(2350);
		if (index != null) {
			// Reading adds the 1 back, so a stored 5 goes out as 4 and returns as 5.
			stream.writeTagShort(20491, ((Integer) index).intValue() - 1);
		}

		writeBoolAttr(12293, 2360);
		writeShortAttr(36876, 2370);

		ItemList6 items = (ItemList6) attrs.getAttr(2380);
		if (items != null) {

			for (int i = 0; i < items.size(); i++) {
				stream.writeTagByte(61955, i);
				stream.writeShort((short) items.get(i).getRow());

				if (i < (items.size() - 1)) {
					stream.writeTagByte(61956, i);
					stream.writeShort((short) items.get(i).getColumn());
				}
			}

		}
	}

	/**
	 * Stores a new empty list in attrs on first use, so later itemAt calls fill the list that
	 * writeItems reads.
	 */
	private ItemList6 getItemList() {
		Object obj = attrs.getAttr(2380);
		if (obj == null) {
			obj = new ItemList6();
			attrs.setAttr(2380, obj);
		}
		return (ItemList6) ColorModels.castOrNull(obj, ItemList6.class);
	}

	// bits 0-2: 2220, bit 3: inverted 2230, bits 5-7: 2240
	private void writeFlags() {
		// Written only if at least one of the three is set; unset parts take their defaults.
		// Example: 2220=3, 2230=false, 2240=2 gives 3 | 8 | 64 = 75.
		if (attrs.hasAttr(2220) ||
				attrs.hasAttr(2230) ||
				attrs.hasAttr(2240)) {
			int flags = ((Integer) attrs.getAttrOrDefault(2220)).intValue();

			flags |= (((Boolean) attrs.getAttrOrDefault(2230)).booleanValue() ? 0 : 1) << 3;

			flags |= ((Integer) attrs.getAttrOrDefault(2240)) << 5;

			stream.writeTagShort(21039, flags);
		}
	}

	StyleNameBlock wrap(PrintSettings attrs) {
		return new StyleNameBlock(super.encode(attrs));
	}

	@Override
	protected void writeContent() {
		// 12305 must stay ahead of 20508: reading a true 12305 resets 2200 to 0, and the later
		// 20508 record restores it.
		writeByteAttr(12297, 2030);
		writeByteAttr(12302, 2010);
		writeByteAttr(12288, 2020);
		writeBoolAttr(12298, 2040);
		writeBoolAttr(12305, 2050);
		writeBoolAttr(12313, 2060);

		writeShortAttr(20487, 2070);
		writeShortAttr(20488, 2080);
		writeShortAttr(20518, 2090);

		// Reading stores the opposite of (byte == 1), so the value is inverted in both directions.
		writeNegatedBoolAttr(12306, 2100);
		writeByteAttr(12307, 2110);
		writeShortAttr(20501, 2120);
		// 2130 to 2160 are also written in variable form below; on reading, the later record
		// overwrites the earlier one.
		writeFixedAttr(28715, 2130);
		writeFixedAttr(28716, 2140);
		writeFixedAttr(28717, 2150);
		writeFixedAttr(28718, 2160);

		writeShortAttr(36913, 2170);
		// stored one-based, written zero-based
		if (attrs.hasAttr(2180)) {
			stream.writeTagShort(20507, ((Integer) attrs.getAttrOrDefault(2180)).intValue() - 1);
		}
		writeByteAttr(12289, 2190);
		writeShortAttr(20508, 2200);
		writeByteAttr(12317, 2210);

		writeFlags();

		writeVarAttr(53812, 2130);
		writeVarAttr(53813, 2140);
		writeVarAttr(53814, 2150);
		writeVarAttr(53815, 2160);

		writeIntAttr(28730, 2250);

		writeShortAttr(45087, 2260);
		writeShortAttr(45088, 2270);
		writeShortAttr(45089, 2280);
		writeShortAttr(45090, 2290);

		writeShortAttr(36899, 2300);
		writeShortAttr(36900, 2310);
		writeShortAttr(45093, 2312);
		writeShortAttr(45079, 2320);
		writeShortAttr(45080, 2330);
		writeByteAttr(12314, 2340);

		writeItems();

		writeBoolAttr(12294, 2390);
		writeShortAttr(36886, 2400);
		writeBoolAttr(12842, 2410);
		writeIntAttr(28720, 2420);
		writeShortAttr(20530, 2430);
		writeShortAttr(20531, 2440);
		writeBoolAttr(12840, 2450);
		writeByteAttr(12347, 2500);
		writeByteAttr(12348, 2510);
		writeByteAttr(12350, 2610);
		writeShortAttr(20543, 2520);
		writeShortAttr(20544, 2530);
		writeShortAttr(20545, 2620);
		writeShortAttr(20546, 2630);
		writeNested(53827, 12857);
	}

	/**
	 * attrs is replaced before parsing so every record lands in the object passed in.
	 */
	void load(byte[] data, PrintSettings attrs) {
		this.attrs = attrs;

		parser.parse(data);
	}

	@Override
	public boolean accept(int keyword, int param, int flag,
			BinaryReader reader) {
		// Records with any other param are reported as handled without reading their payload.
		if (param != 4) {
			return true;
		}

		// Kept so the shared helpers such as readFixedAttr read from the same position.
		this.reader = reader;

		switch (keyword) {
		case 12288:
			// Masking gives an unsigned 0 to 255.
			attrs.setAttr(2020, reader.readByte() & 0xFF);
			break;

		case 12289:
			attrs.setAttr(2190, reader.readByte() & 0xFF);
			break;

		case 12293:
			// Only a byte of exactly 1 reads as true.
			attrs.setAttr(2360, reader.readByte() == 1);
			break;

		case 12294:
			attrs.setAttr(2390, reader.readByte() == 1);
			break;

		case 12297: {
			attrs.setAttr(2030, reader.readByte() & 0xFF);
			break;
		}

		case 12298:
			attrs.setAttr(2040, reader.readByte() == 1);
			break;

		case 12302:
			attrs.setAttr(2010, reader.readByte() & 0xFF);
			break;

		case 12305: {
			boolean forced = reader.readByte() == 1;
			attrs.setAttr(2050, forced);
			if (forced) {
				attrs.setAttr(2200, 0);
			}
			break;
		}

		case 12306: {
			attrs.setAttr(2100, reader.readByte() != 1);
			break;
		}

		case 12307: {
			attrs.setAttr(2110, reader.readByte() & 0xFF);
			break;
		}

		// Accepted without reading any payload.
		case 12308:
			break;

		case 12313:
			attrs.setAttr(2060, reader.readByte() == 1);
			break;

		case 12314:
			attrs.setAttr(2340, reader.readByte() & 0xFF);
			break;

		case 12317:
			attrs.setAttr(2210, reader.readByte() & 0xFF);
			break;

		case 12347:
			attrs.setAttr(2500, reader.readByte() & 0xFF);
			break;

		case 12348:
			attrs.setAttr(2510, reader.readByte() & 0xFF);
			break;

		case 12350:
			attrs.setAttr(2610, reader.readByte() & 0xFF);
			break;

		case 12840: {
			attrs.setAttr(2450, reader.readByte() == 1);
			break;
		}

		case 12842: {
			attrs.setAttr(2410, reader.readByte() == 1);
			break;
		}

		case 12857:
			// The byte is read to keep the position in step; its value is not stored.
			reader.readByte();
			break;

		case 20487:
			attrs.setAttr(2070, reader.readShort());
			break;

		case 20488:
			attrs.setAttr(2080, reader.readShort());
			break;

		case 20491:
			attrs.setAttr(2350, reader.readShort() + 1);
			break;

		case 20501:
			attrs.setAttr(2120, reader.readShort());
			break;

		case 20507:
			attrs.setAttr(2180, reader.readShort() + 1);
			break;

		case 20508:
			attrs.setAttr(2200, reader.readShort());
			break;

		case 20518:
			attrs.setAttr(2090, reader.readShort());
			break;

		case 20530:
			attrs.setAttr(2430, reader.readShort());
			break;

		case 20531:
			attrs.setAttr(2440, reader.readShort());
			break;

		case 20543:
			attrs.setAttr(2520, reader.readShort());
			break;

		case 20544:
			attrs.setAttr(2530, reader.readShort());
			break;

		case 20545:
			attrs.setAttr(2620, reader.readShort());
			break;

		case 20546:
			attrs.setAttr(2630, reader.readShort());
			break;

		case 21039: {
			// Masked to an unsigned 16-bit value. A set bit 3 or bit 4 makes 2230 false.
			int flags = reader.readWord() & 0xFFFF;

			attrs.setAttr(2220, flags & 0x07);
			attrs.setAttr(2230, (flags & 0x18) >> 3 == 0);
			attrs.setAttr(2240, (flags & (7 << 5)) >> 5);
			break;
		}

		case 28715:
			readFixedAttr(2130);
			break;

		case 28716:
			readFixedAttr(2140);
			break;

		case 28717:
			readFixedAttr(2150);
			break;

		case 28718:
			readFixedAttr(2160);
			break;

		case 28720: {
			attrs.setAttr(2420, reader.readInt());
			break;
		}

		case 28730:
			attrs.setAttr(2250, reader.readInt());
			break;

		// Sets the same attribute as 20508, but from a 4-byte int.
		case 28740:
			attrs.setAttr(2200, reader.readInt());
			break;

		case 36876: {
			attrs.setAttr(2370, reader.readShort());
			break;
		}

		case 36886:
			attrs.setAttr(2400, reader.readShort());
			break;

		case 36899:
			attrs.setAttr(2300, reader.readShort());
			break;

		case 36900:
			attrs.setAttr(2310, reader.readShort());
			break;

		case 36913:
			attrs.setAttr(2170, reader.readShort());
			break;

		case 45079:
			attrs.setAttr(2320, reader.readShort());
			break;

		case 45080:
			attrs.setAttr(2330, reader.readShort());
			break;

		case 45087:
			attrs.setAttr(2260, reader.readShort());
			break;

		case 45088:
			attrs.setAttr(2270, reader.readShort());
			break;

		case 45089:
			attrs.setAttr(2280, reader.readShort());
			break;

		case 45090:
			attrs.setAttr(2290, reader.readShort());
			break;

		case 45093:
			attrs.setAttr(2312, reader.readShort());
			break;

		case 53812:
			readVarAttr(2130);
			break;

		case 53813:
			readVarAttr(2140);
			break;

		case 53814:
			readVarAttr(2150);
			break;

		case 53815:
			readVarAttr(2160);
			break;

		case 53827:
			// The nested block is read into a fresh PrintSettings, not into attrs.
			readNested(new PrintSettings());
			break;

		case 61955:
			// Row and column records for the same index may arrive in either order.
			itemAt(reader.readByte() & 0xFF).setRow(reader.readShort());
			break;

		case 61956: {
			itemAt(reader.readByte() & 0xFF).setColumn(reader.readShort());
			break;
		}

		default:
			// Unknown keywords are reported as not handled.
			return false;
		}

		return true;
	}
}
