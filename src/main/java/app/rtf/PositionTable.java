/*
 * Builds a 512-byte page. Plcf entries are written from offset 0 upward and variable records are
 * packed downward from byte 510, while byte 511 holds the entry count. addEntry stores each
 * distinct record once, keyed by the handler's hash code, and refuses an entry when the gap
 * between the two regions is too small. finish serializes the Plcf and returns the page with its
 * first and last positions.
 */
package app.rtf;

import java.util.HashMap;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.StringUtil;

abstract class PositionTable {

    private Plcf buffer;
    private ByteBuffer2 stream;
    private BinaryWriter writer;
    /**
     * Maps a handler's hash code to the word offset of its stored record, so handlers with equal
     * hash codes share one record.
     */
    private HashMap entries = new HashMap();
    /**
     * Lowest byte used by records; it starts at 510 and only decreases, so records never reach the
     * count byte.
     */
    private int limit;

    protected abstract Object resolveValue(int index);

    PositionTable(int type) {
        buffer = new Plcf(type);
        stream = new ByteBuffer2(512);
        writer = new BinaryWriter(stream, Encoding.getUnicode());
        limit = 510;
    }

    int remaining() {
        return limit - buffer.getDataSize();
    }

    boolean addEntry(int start, int size, FlagHandler flag) {
        int hashCode = flag.hashCode();
        int offset;
        boolean contains = entries.containsKey(hashCode);
        if (contains) {
            // A reused record takes no new record bytes but still needs room for one more Plcf
            // entry.
            if (!hasRoomFor(0))
                return false;
            offset = ((Integer) entries.get(hashCode)).intValue();
        } else {
            offset = 0;
            int recordSize = flag.computeDepth(true);
            // Records should start from an even offset.
            if (StringUtil.isOdd(recordSize))
                recordSize++;
            if (!hasRoomFor(recordSize))
                return false;
            // A record size of 0 writes nothing, caches nothing and uses offset 0.
            if (recordSize > 0) {
                limit -= recordSize;
                stream.seek(limit);
                flag.applyRecord(writer, true);
                // Example: a 7-byte record is padded to 8, limit drops from 510 to 502, and the
                // stored offset is 251 in 2-byte words.
                offset = (limit) / 2;
                entries.put(hashCode, offset);
            }
        }
        buffer.insertEntry(start, size, resolveValue(offset));
        return true;
    }

    ImageData2 finish() {
        stream.seek(0L);
        // The Plcf goes at offset 0 below the records, which addEntry kept from overlapping it.
        buffer.write(writer);
        // The last byte holds the entry count.
        stream.seek(511L);
        writer.writeByte((byte) buffer.size());
        return new ImageData2(buffer.getFirstPosition(), buffer.getLastPosition(), stream.toArray());
    }

    private boolean hasRoomFor(int byteCount) {
        // Example: with 20 bytes free and an entry size of 4, a 16-byte record fits but an 18-byte
        // one does not.
        return remaining() >= byteCount + buffer.getEntrySize();
    }

}
