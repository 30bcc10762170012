/*
 * Reads and writes a binary list of cell definitions held in a TabStopList. readCellDefs fills the
 * list from a BinaryReader in two groups: first an unsigned count byte and 16-bit positions (plus
 * 16-bit widths when extended), then a second count, its positions and one flag byte per entry.
 * writeCellDefs emits an opcode, a length byte and the same groups, splitting entries by isClear.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ByteStream;

class BorderCodec2 {
    /**
     * Appends to dest rather than replacing its entries. Every first-group entry gets the fixed
     * pair 7 and 0, and only second-group entries take their values from flag bytes.
     */
    static TabStopList readCellDefs(BinaryReader reader, TabStopList dest, boolean isExtended) {
        dest.setCleared(isExtended);
        int count = reader.readByte() & 0xff;
        int[] positions = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = reader.readShort();
        }
        int[] borderIndices = null;
        if (isExtended) {
            borderIndices = new int[count];
            for (int i = 0; i < count; i++) {
                borderIndices[i] = reader.readShort();
            }
        }
        for (int i = 0; i < count; i++) {
            LengthValue cell = new LengthValue(positions[i], 7, 0);
            if (isExtended) {
                cell.setWidth(borderIndices[i]);
            }
            dest.addTabStop(cell);
        }
        int rightCount = reader.readByte() & 0xff;
        int[] rightPositions = new int[rightCount];
        for (int i = 0; i < rightCount; i++) {
            rightPositions[i] = reader.readShort();
        }
        byte[] cellFlags = new byte[rightCount];
        ByteStream stream = reader.stream();
        // Reads no more flag bytes than the stream has left, so on a short stream the trailing
        // flags stay zero and those entries decode as 0, 0 with no flag.
        stream.read(cellFlags, 0, Math.min(rightCount, (int) (stream.getLength() - stream.getOffset())));
        for (int i = 0; i < rightCount; i++) {
            LengthValue cell = new LengthValue(rightPositions[i], cellFlags[i] & 0xff & 7, (cellFlags[i] & 0xff & 56) >> 3);
            if (cell.getAlignment() == 5) {
                cell.setType(0);
            }
            cell.setFlag((cellFlags[i] & 0xff & 64) != 0);
            dest.addTabStop(cell);
        }
        return dest;
    }

    static void writeCellDefs(TabStopList cellDefs, OpcodeWriter target) {
        // An empty list writes nothing, not even the opcode.
        if (cellDefs.size() == 0) {
            return;
        }
        int verticalCount = 0;
        int count = 0;
        for (int i = 0; i < cellDefs.size(); i++) {
            if (cellDefs.getTabStop(i).isClear()) {
                verticalCount++;
            } else {
                count++;
            }
        }
        // The extended opcode also adds a 16-bit width for every clear entry after the clear
        // positions.
        boolean isExtended = cellDefs.hasContent();
        target.writeOpcode(isExtended ? 50709 : 50701);
        // Length counts the bytes that follow the length byte: two per position, two per extended
        // width, one count byte per group and one flag byte per non-clear entry. For 2 clear and 3
        // other entries it is 4 + 1 + 1 + 6 + 3 = 15, or 19 when extended.
        int length = (verticalCount * 2) + 1 + (isExtended ? (verticalCount * 2) : 0) + 1 + (count * 2) + count;
        target.writeByte((byte) length);
        target.writeByte((byte) verticalCount);
        for (int i = 0; i < cellDefs.size(); i++) {
            if (cellDefs.getTabStop(i).isClear()) {
                target.writeShort((short) cellDefs.getPositionAt(i));
            }
        }
        if (isExtended) {
            for (int i = 0; i < cellDefs.size(); i++) {
                LengthValue def = cellDefs.getTabStop(i);
                if (def.isClear()) {
                    target.writeShort((short) def.getWidth());
                }
            }
        }
        target.writeByte((byte) count);
        for (int i = 0; i < cellDefs.size(); i++) {
            if (!cellDefs.getTabStop(i).isClear()) {
                target.writeShort((short) cellDefs.getPositionAt(i));
            }
        }
        for (int i = 0; i < cellDefs.size(); i++) {
            LengthValue def = cellDefs.getTabStop(i);
            if (!def.isClear()) {
                // bits 0-2: type, bits 3-5: merge, bit 6: flag
                byte cellFlags = (byte) ((def.hasFlag() ? 64 : 0) | def.getAlignment() | def.getLeader() << 3);
                target.writeByte(cellFlags);
            }
        }
    }
}
