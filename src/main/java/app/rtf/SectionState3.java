package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;
import pdf.PositionTable;

/**
 * Holds the tables of one binary block. Their offsets and lengths live in FileInformationBlock.
 */
class SectionState3 {
    private ElementFactory rows;
    private EmptyItemList listLevels;
    private Plcf shading;
    private ArrayList<String> strings;
    private RecordList2 tabStops;
    private PropertyIntList flags;
    private HashMap oldToNewId;
    private HashMap indexById;

    SectionState3() {
        this.tabStops = new RecordList2();
        this.listLevels = new EmptyItemList();
        this.strings = new ArrayList<>();
        this.rows = new ElementFactory();
        this.shading = new Plcf(0);
        this.flags = new PropertyIntList();
        this.oldToNewId = new HashMap();
    }

    SectionState3(FileInformationBlock file, BinaryReader reader) {
        this.tabStops = new RecordList2();
        this.listLevels = new EmptyItemList();
        this.strings = new ArrayList<>();
        this.rows = new ElementFactory();
        this.shading = new Plcf(0);
        this.flags = new PropertyIntList();
        this.indexById = new HashMap();
        reader.getInput().seek(file.stringsOffset);
        int end = file.stringsOffset + file.stringsLength;
        // The string count is not stored; strings are read until the recorded byte length is used
        // up.
        while (reader.getInput().getPosition() < end) {
            ListUtils.append(this.strings, XmlException.readStringFlagged(reader, true, false));
        }
        this.tabStops.readRecords(reader, file.tabStopsOffset, file.tabStopsLength);
        this.tabStops.writeRecords(reader, file.tabRecordsOffset, file.tabRecordsLength);
        this.listLevels.readRange(reader, file.listLevelsOffset, file.listLevelsLength);
        this.rows.readPlcf(reader, file.rowsOffset, file.rowsLength);
        this.shading.readPlcf(reader, file.shadingOffset, file.shadingLength);
        this.flags.readValues(reader, file.flagsOffset, file.flagsLength);
        // The last position of each non-empty table is raised to Integer.MAX_VALUE, so its final
        // entry covers everything after it.
        clampLastPosition(this.rows);
        clampLastPosition(this.shading);
        // Indexes rows by their x value so getLevelForId can reach the matching flag.
        indexRows();
    }

    private static void clampLastPosition(PositionTable plcf) {
        if (plcf.getPositionCount() > 0) {
            plcf.setLastPosition(Integer.MAX_VALUE);
        }
    }

    private void indexRows() {
        for (int i = 0; i < this.rows.size(); i++) {
            this.indexById.put(((Point16) this.rows.getObject(i)).x, i);
        }
    }

    private void remapIds() {
        for (int i = 0; i < this.rows.size(); i++) {
            ((Point16) this.rows.getObject(i)).x = (Integer) oldToNewId.get(lookupFlag(i));
        }
    }

    Plcf getGroup() {
        return this.shading;
    }

    String getString(int i) {
        // An out-of-range index gives an empty string instead of throwing.
        if (i < 0 || i >= this.strings.size()) {
            return "";
        }
        return this.strings.get(i);
    }

    void addEntry(int position, int flag) {
        // Rows and flags grow together, so flag i belongs to row i.
        this.rows.addEntry(position, new Point16());
        this.flags.addValue(flag);
    }

    void addRecord(int index, Comment record) {
        AuthorRecord ar = new AuthorRecord();
        ar.author = record.getInitials();
        ar.date = record.getDate();
        // Each author is stored once in strings, and the record keeps only its index. A new author
        // is appended at the end.
        ar.revision = this.strings.indexOf(record.getAuthor());
        if (ar.revision < 0) {
            ar.revision = this.strings.size();
            ListUtils.append(this.strings, record.getAuthor());
        }
        // Resolved comments keep their ordinal; all others store -1.
        ar.size = record.isResolved() ? record.getOrdinal() : -1;
        this.tabStops.put(index, ar);
    }

    /**
     * Tables are written in the same order the reading constructor reads them. Each offset is the
     * writer position just before the table, and each length is what the table reports.
     */
    void writeTo(FileInformationBlock file, BinaryWriter writer) {
        file.stringsOffset = (int) writer.getOutput().getPosition();
        Iterator<String> it = this.strings.iterator();
        while (it.hasNext()) {
            XmlException.writeString(it.next(), 55, writer, true, false);
        }
        file.stringsLength = ((int) writer.getOutput().getPosition()) - file.stringsOffset;
        file.tabStopsOffset = (int) writer.getOutput().getPosition();
        file.tabStopsLength = this.tabStops.write(writer);
        file.tabRecordsOffset = (int) writer.getOutput().getPosition();
        file.tabRecordsLength = this.tabStops.measureRead(writer);
        file.listLevelsOffset = (int) writer.getOutput().getPosition();
        file.listLevelsLength = this.listLevels.write(writer);
        // Row ids are replaced just before the rows are written, so the file carries the new ids.
        remapIds();
        file.rowsOffset = (int) writer.getOutput().getPosition();
        file.rowsLength = this.rows.write(writer);
        file.shadingOffset = (int) writer.getOutput().getPosition();
        file.shadingLength = this.shading.write(writer);
        file.flagsOffset = (int) writer.getOutput().getPosition();
        file.flagsLength = this.flags.write(writer);
    }

    RecordList2 getTabStops() {
        return this.tabStops;
    }

    void clearListLevel(int index) {
        this.listLevels.put(index, null);
    }

    void mapId(int newId, int oldId) {
        // The id kept is the one addEntry returns, not the value passed in.
        int newId2 = this.shading.addEntry(newId, null);
        this.oldToNewId.put(oldId, newId2);
    }

    int lookupFlag(int index) {
        return this.flags.valueAt(index);
    }

    EmptyItemList getListLevels() {
        return this.listLevels;
    }

    int getLevelForId(int id) {
        // An id that was never indexed throws when the missing value is unboxed.
        return lookupFlag(((Integer) this.indexById.get(id)).intValue());
    }

    ElementFactory getRows() {
        return this.rows;
    }
}
