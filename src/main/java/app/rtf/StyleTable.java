/*
 * Keeps a table of tagged ranges with name/value data and reads and writes it at the offsets a
 * FileInformationBlock records. Each added element gets an id, a start entry in the nodes PLCF and
 * a PairTable format whose name and value slots are indices into a shared, de-duplicated string
 * list; updateEntry later adds the matching end entry in the columns PLCF and links the two
 * entries. merge appends another table with shifted ids and positions, removeAt closes both PLCFs
 * at a position and recounts overlaps, and readFrom writes the four blocks out and records where
 * they went. ids and formats stay parallel, one per added range.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.IntList;
import pdf.ListUtils;

class StyleTable
{
    /**
     * One id per range, at the same index as its format in formats.
     */
    private IntList ids = new IntList();
    /**
     * Start positions, each with a PaletteEntry.
     */
    private ObjectFactory2 nodes = new ObjectFactory2();
    /**
     * End positions, each with a PairStructure whose first field points back at its start entry.
     */
    private ReaderFactory columns = new ReaderFactory();

    /**
     * Entries by numeric id; formats refer to entries through that id.
     */
    private HashMap entryMap;

    /**
     * String pool; formats store indices into it rather than text.
     */
    private ArrayList strings;
    private ArrayList formats;
    /**
     * Maps an added element to its index in nodes so updateEntry can find it.
     */
    private HashMap indexByKey;

    /**
     * Entries by uri plus tag, used to reuse an entry for a repeated pair.
     */
    private HashMap entryByKey;
    /**
     * Reverse lookup from string to its index in strings.
     */
    private HashMap stringIndex;

    StyleTable()
    {
        entryMap = new HashMap();

        strings = new ArrayList();
        formats = new ArrayList();
        indexByKey = new HashMap();

        entryByKey = new HashMap();
        stringIndex = new HashMap();
    }

    /**
     * A zero row-style length means nothing else is read, even when the other block lengths are
     * non-zero.
     */
    // FIB pairs (index in rgFcLcb): 114 SttbfBkmkFactoid (row ids), 115 PlcfBkfFactoid (nodes),
    // 117 PlcfBklFactoid (columns), 118 FactoidData (entries).
    StyleTable(FileInformationBlock fib, BinaryReader reader)
    {
        this();
        int rowStylesLength = fib.entry114Second;
        if (rowStylesLength == 0) {
            return;
        }

        // Row ids must be read before the entry block, because readFormats reads one format per id
        // already collected.
        readRowStyles(reader, fib.entry114First, rowStylesLength);
        nodes.readPlcf(reader, fib.entry115First, fib.entry115Second);
        columns.readPlcf(reader, fib.entry117First, fib.entry117Second);
        readEntryBlock(reader, fib.entry118First, fib.entry118Second);
    }

    /**
     * Writes a header holding the id count, then one fixed-shape record per id in which only the
     * id varies; returns the number of bytes written, measured by output position, or 0 when there
     * are no ids.
     */
    private int writeRowStyles(BinaryWriter writer)
    {
        if (ids.size() == 0) {
            return 0;
        }

        int start = (int) writer.getOutput().getPosition();
        writer.writeShortFromInt(65535);
        writer.writeShort((short) ids.size());
        writer.writeShort((short) 0);
        int index = 0;
        while (index < ids.size()) {
            writer.writeShort((short) 6);
            writer.writeInt(ids.get(index));
            writer.writeInt(0);
            writer.writeInt(0);
            ++index;
        }
        return (int) writer.getOutput().getPosition() - start;
    }

    /**
     * Returns the existing index of a string or appends it: adding "a", "b", "a" gives indices 0,
     * 1, 0.
     */
    private int indexOfString(String value)
    {
        Object existing = stringIndex.get(value);
        if (existing == null) {
            int index = ListUtils.append(strings, value);
            stringIndex.put(value, index);
            return index;
        }
        return (Integer) existing;
    }

    /**
     * A new entry's id is one more than the current size of entryMap: with two entries held, the
     * next gets id 3.
     */
    private ManifestEntry getOrCreateEntry(String uri, String tag)
    {
        String key = uri + tag;
        ManifestEntry entry = (ManifestEntry) entryByKey.get(key);
        if (entry == null) {
            int id = entryMap.size() + 1;
            entry = new ManifestEntry(id, uri, tag);
            entryMap.put(entry.id, entry);
            entryByKey.put(key, entry);
        }
        return entry;
    }

    /**
     * Entries read here go only into entryMap, keyed by their stored id.
     */
    private void readEntries(BinaryReader reader)
    {
        int count = reader.readInt();
        for (int index = 0; index < count; ++index) {
            ManifestEntry entry = new ManifestEntry(reader);
            entryMap.put(entry.id, entry);
        }
    }

    /**
     * Mirrors writeRowStyles: header fields and the fixed fields of each record are read and
     * discarded, keeping only the ids.
     */
    private void readRowStyles(BinaryReader reader, int offset, int length)
    {
        if (length == 0) {
            return;
        }

        reader.getInput().seek(offset);
        reader.readUnsignedShort();
        short count = reader.readShort();
        reader.readShort();
        int index = 0;
        while (index < count) {
            reader.readShort();
            int id = reader.readInt();
            ids.add(id);
            reader.readInt();
            reader.readInt();
            ++index;
        }
    }

    /**
     * Skips the header writeStrings produces, then appends count strings in order, so each list
     * index matches the indices stored in formats.
     */
    private void readStrings(BinaryReader reader)
    {
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readInt();
        int count = reader.readInt();
        for (int index = 0; index < count; ++index) {
            ListUtils.append(strings, StringCodec.readString(reader));
        }
    }

    /**
     * Entries, strings and formats are read in the same order writeEntries writes them.
     */
    private void readEntryBlock(BinaryReader reader, int offset, int length)
    {
        if (length == 0) {
            return;
        }

        reader.getInput().seek(offset);
        readEntries(reader);
        readStrings(reader);
        readFormats(reader);
    }

    /**
     * For each start entry, counts the spans, from start j to end j, that are empty or contain its
     * position, and stores that count in the entry's blue field; the scan over spans ends once a
     * span starts past that position.
     */
    private void computeSpanCounts()
    {
        int count = nodes.size();
        int index = 0;
        while (index < count) {
            int position = nodes.getPositionAt(index);
            PaletteEntry entry = (PaletteEntry) nodes.getObject(index);
            entry.blue = 0;
            int other = 0;
            while (other < count) {
                SpanRange span = new SpanRange(nodes.getPositionAt(other), columns.getPositionAt(other));
                if (span.isEmpty() || span.contains(position)) {
                    ++entry.blue;
                }

                // Spans are ordered by start, so later ones cannot cover this position.
                if (span.getStart() > position) {
                    break;
                }
                ++other;
            }
            ++index;
        }
    }

    /**
     * The block does not store a format count; it is taken from the number of ids, one format per
     * id.
     */
    private void readFormats(BinaryReader reader)
    {
        int count = ids.size();
        for (int index = 0; index < count; ++index) {
            ListUtils.append(formats, new PairTable(reader));
        }
    }

    private void writeEntryTable(BinaryWriter writer)
    {
        writer.writeInt(entryMap.size());
        Iterator iterator = entryMap.values().iterator();
        while (iterator.hasNext()) {
            ManifestEntry entry = (ManifestEntry) iterator.next();
            entry.writeTo(writer);
        }
    }

    /**
     * For each end entry, counts the non-empty spans that contain its position and stores the
     * count in the pair's second field, with the same early stop as computeSpanCounts.
     */
    private void computeColumnCounts()
    {
        int count = columns.size();
        int index = 0;
        while (index < count) {
            int position = columns.getPositionAt(index);
            PairStructure pair = (PairStructure) columns.getObject(index);
            pair.second = 0;
            int other = 0;
            while (other < count) {
                SpanRange span = new SpanRange(nodes.getPositionAt(other), columns.getPositionAt(other));
                if (!span.isEmpty() && span.contains(position)) {
                    ++pair.second;
                }

                if (span.getStart() > position) {
                    break;
                }
                ++other;
            }
            ++index;
        }
    }

    /**
     * Writes a fixed header, then the string count, then each string in list order so stored
     * indices stay valid.
     */
    private void writeStrings(BinaryWriter writer)
    {
        writer.writeShortFromInt(12);
        writer.writeShortFromInt(256);
        writer.writeInt(0);
        writer.writeInt(strings.size());
        Iterator iterator = strings.iterator();
        while (iterator.hasNext()) {
            StringCodec.writeString(writer, (String) iterator.next());
        }
    }

    private int getIdAt(int index)
    {
        return ids.get(index);
    }

    private void writeFormats(BinaryWriter writer)
    {
        Iterator iterator = formats.iterator();
        while (iterator.hasNext()) {
            PairTable format = (PairTable) iterator.next();
            format.write(writer);
        }
    }

    /**
     * Writes entries, strings and formats in that order and returns the length written, or 0 when
     * there are no entries.
     */
    private int writeEntries(BinaryWriter writer)
    {
        if (entryMap.size() == 0) {
            return 0;
        }

        int start = (int) writer.getOutput().getPosition();
        writeEntryTable(writer);
        writeStrings(writer);
        writeFormats(writer);
        return (int) writer.getOutput().getPosition() - start;
    }

    ObjectFactory2 getNodes()
    {
        return nodes;
    }

    /**
     * Indices outside the pool give an empty string instead of throwing.
     */
    String getString(int index)
    {
        if (index >= 0 && index < strings.size()) {
            return (String) strings.get(index);
        }
        return "";
    }

    /**
     * Ids start at 1001 and follow the id count: the first added element gets 1001, the second
     * 1002. The format holds one name index and one value index per property, in the order
     * getProperties returns them.
     */
    void addEntry(int position, DocElement element)
    {
        IntList idList = ids;
        idList.add(idList.size() + 1001);
        PaletteEntry paletteEntry = new PaletteEntry();
        int nodeIndex = nodes.addEntry(position, paletteEntry);
        indexByKey.put(element, nodeIndex);
        ManifestEntry entry = getOrCreateEntry(element.getUri(), element.buildText());
        PairTable format = new PairTable(entry.id, element.getProperties().size());
        ListUtils.append(formats, format);
        int index = 0;

        for (SmartTagProperty property : element.getProperties()) {
            format.firstValues[index] = indexOfString(property.getName());
            format.secondValues[index] = indexOfString(property.getValue());
            ++index;
        }

    }

    /**
     * Ids, the start entries' red link and the end pairs' first link are all raised by idBase,
     * this table's id count before the merge: with three ids here, an incoming 1001 becomes 1004.
     * Positions move by offset, and each format's entry id and string indices are remapped into
     * this table's entries and string pool.
     */
    void merge(StyleTable other, int offset)
    {
        int idBase = ids.size();
        int rowIndex = 0;
        for (int index = 0; index < other.getNodes().size(); ++index) {
            ids.add(other.getIdAt(index) + idBase);
            PaletteEntry paletteEntry = (PaletteEntry) other.getNodes().getObject(index);
            paletteEntry.red += idBase;
            int position = other.getNodes().getPositionAt(index);
            nodes.addEntry(position + offset, paletteEntry);
            PairTable format = other.getFormat(index);
            ManifestEntry entry = other.getEntry(format.tag);
            format.tag = getOrCreateEntry(entry.uri, entry.tag).id;
            ListUtils.append(formats, format);
            for (int valueIndex = 0; valueIndex < format.firstValues.length; ++valueIndex) {
                String name = other.getString(format.firstValues[valueIndex]);
                format.firstValues[valueIndex] = indexOfString(name);
                String value = other.getString(format.secondValues[valueIndex]);
                format.secondValues[valueIndex] = indexOfString(value);
            }

        }

        for (; rowIndex < other.getRows().size(); ++rowIndex) {
            PairStructure pair = (PairStructure) other.getRows().getObject(rowIndex);
            pair.first += idBase;
            int position = other.getRows().getPositionAt(rowIndex);
            columns.addEntry(position + offset, pair);
        }

    }

    /**
     * Writes the four blocks in order and stores each block's start offset and length in its FIB
     * pair; a zero row length from writeRowStyles makes the reading constructor skip all four.
     */
    void readFrom(FileInformationBlock fib, BinaryWriter writer)
    {
        fib.entry114First = (int) writer.getOutput().getPosition();
        fib.entry114Second = writeRowStyles(writer);
        fib.entry115First = (int) writer.getOutput().getPosition();
        fib.entry115Second = nodes.write(writer);
        fib.entry117First = (int) writer.getOutput().getPosition();
        fib.entry117Second = columns.write(writer);
        fib.entry118First = (int) writer.getOutput().getPosition();
        fib.entry118Second = writeEntries(writer);
    }

    ReaderFactory getRows()
    {
        return columns;
    }

    /**
     * Does nothing when no ids exist; otherwise both PLCFs are closed at position before the
     * overlap counts are recomputed.
     */
    void removeAt(int position)
    {
        if (ids.size() == 0) {
            return;
        }

        closeAt(nodes, position);
        closeAt(columns, position);
        computeSpanCounts();
        computeColumnCounts();
    }

    /**
     * A PLCF keeps one position more than it has entries, the last one being where the final
     * range ends. Sets that end to position, adding it when the table does not hold it yet.
     */
    private static void closeAt(Plcf table, int position)
    {
        if (table.size() == 0) {
            return;
        }
        if (table.getPositionCount() > table.size()) {
            table.setLastPosition(position);
        } else {
            table.addPosition(position);
        }
    }

    /**
     * The element must have been added through addEntry first; otherwise the lookup returns null
     * and unboxing it throws a NullPointerException. The new end entry points to its start entry,
     * and the start entry's red field gets the end entry's index.
     */
    void updateEntry(int position, DocElement element)
    {
        int nodeIndex = (Integer) indexByKey.get(element);
        PairStructure pair = new PairStructure();
        pair.first = nodeIndex;
        int columnIndex = columns.addEntry(position, pair);
        ((PaletteEntry) nodes.getObject(nodeIndex)).red = columnIndex;
    }

    PairTable getFormat(int index)
    {
        return (PairTable) formats.get(index);
    }

    ManifestEntry getEntry(int id)
    {
        return (ManifestEntry) entryMap.get(id);
    }
}
