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
        this.oldToNewId = new HashMap();
        reader.getInput().seek(file.entry36First);
        int end = file.entry36First + file.entry36Second;
        // The string count is not stored; strings are read until the recorded byte length is used
        // up.
        while (reader.getInput().getPosition() < end) {
            ListUtils.append(this.strings, XmlException.readStringFlagged(reader, true, false));
        }
        this.tabStops.readPlcf(reader, file.entry4First, file.entry4Second);
        this.tabStops.writeRecords(reader, file.entry112First, file.entry112Second);
        this.listLevels.readPlcf(reader, file.entry5First, file.entry5Second);
        this.rows.readPlcf(reader, file.entry42First, file.entry42Second);
        this.shading.readPlcf(reader, file.entry43First, file.entry43Second);
        this.flags.readRange(reader, file.entry37First, file.entry37Second);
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

    /**
     * Closes the comment ranges at the given position: their starts and their ends, each a table
     * whose entry count the reader takes from its length.
     */
    void closeRanges(int position) {
        this.rows.addPosition(position);
        this.shading.addPosition(position);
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
        this.tabStops.addEntry(index, ar);
    }

    /**
     * Tables are written in the same order the reading constructor reads them. Each offset is the
     * writer position just before the table, and each length is what the table reports.
     */
    void writeTo(FileInformationBlock file, BinaryWriter writer) {
        file.entry36First = (int) writer.getOutput().getPosition();
        Iterator<String> it = this.strings.iterator();
        while (it.hasNext()) {
            XmlException.writeString(it.next(), 55, writer, true, false);
        }
        file.entry36Second = ((int) writer.getOutput().getPosition()) - file.entry36First;
        file.entry4First = (int) writer.getOutput().getPosition();
        file.entry4Second = this.tabStops.write(writer);
        file.entry112First = (int) writer.getOutput().getPosition();
        file.entry112Second = this.tabStops.measureRead(writer);
        file.entry5First = (int) writer.getOutput().getPosition();
        file.entry5Second = this.listLevels.write(writer);
        // Row ids are replaced just before the rows are written, so the file carries the new ids.
        remapIds();
        file.entry42First = (int) writer.getOutput().getPosition();
        file.entry42Second = this.rows.write(writer);
        file.entry43First = (int) writer.getOutput().getPosition();
        file.entry43Second = this.shading.write(writer);
        file.entry37First = (int) writer.getOutput().getPosition();
        file.entry37Second = this.flags.write(writer);
    }

    RecordList2 getTabStops() {
        return this.tabStops;
    }

    void clearListLevel(int index) {
        this.listLevels.addEntry(index, null);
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
