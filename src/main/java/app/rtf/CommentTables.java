package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;
import pdf.PositionTable;

/**
 * Holds the comment tables of one binary block: authors, references, texts and range starts and
 * ends. Their offsets and lengths live in FileInformationBlock.
 */
class CommentTables {
    private ElementFactory rangeStarts;
    private EmptyItemList texts;
    private Plcf rangeEnds;
    private ArrayList<String> authors;
    private RecordList2 references;
    private PropertyIntList flags;
    private HashMap oldToNewId;
    private HashMap indexById;

    CommentTables() {
        this.references = new RecordList2();
        this.texts = new EmptyItemList();
        this.authors = new ArrayList<>();
        this.rangeStarts = new ElementFactory();
        this.rangeEnds = new Plcf(0);
        this.flags = new PropertyIntList();
        this.oldToNewId = new HashMap();
    }

    CommentTables(FileInformationBlock file, BinaryReader reader) {
        this.references = new RecordList2();
        this.texts = new EmptyItemList();
        this.authors = new ArrayList<>();
        this.rangeStarts = new ElementFactory();
        this.rangeEnds = new Plcf(0);
        this.flags = new PropertyIntList();
        this.indexById = new HashMap();
        this.oldToNewId = new HashMap();
        reader.getInput().seek(file.entry36First);
        int end = file.entry36First + file.entry36Second;
        // The string count is not stored; authors are read until the recorded byte length is used
        // up.
        while (reader.getInput().getPosition() < end) {
            ListUtils.append(this.authors, XmlException.readStringFlagged(reader, true, false));
        }
        this.references.readPlcf(reader, file.entry4First, file.entry4Second);
        this.references.writeRecords(reader, file.entry112First, file.entry112Second);
        this.texts.readPlcf(reader, file.entry5First, file.entry5Second);
        this.rangeStarts.readPlcf(reader, file.entry42First, file.entry42Second);
        this.rangeEnds.readPlcf(reader, file.entry43First, file.entry43Second);
        this.flags.readRange(reader, file.entry37First, file.entry37Second);
        // The last position of each non-empty table is raised to Integer.MAX_VALUE, so its final
        // entry covers everything after it.
        clampLastPosition(this.rangeStarts);
        clampLastPosition(this.rangeEnds);
        // Indexes range starts by their x value so getLevelForId can reach the matching flag.
        indexRangeStarts();
    }

    private static void clampLastPosition(PositionTable plcf) {
        if (plcf.getPositionCount() > 0) {
            plcf.setLastPosition(Integer.MAX_VALUE);
        }
    }

    private void indexRangeStarts() {
        for (int i = 0; i < this.rangeStarts.size(); i++) {
            this.indexById.put(((Point16) this.rangeStarts.getObject(i)).x, i);
        }
    }

    private void remapIds() {
        for (int i = 0; i < this.rangeStarts.size(); i++) {
            ((Point16) this.rangeStarts.getObject(i)).x = (Integer) oldToNewId.get(lookupFlag(i));
        }
    }

    Plcf getRangeEnds() {
        return this.rangeEnds;
    }

    /**
     * Closes the comment ranges at the given position: their starts and their ends, each a table
     * whose entry count the reader takes from its length.
     */
    void closeRanges(int position) {
        this.rangeStarts.addPosition(position);
        this.rangeEnds.addPosition(position);
    }

    String getString(int i) {
        // An out-of-range index gives an empty string instead of throwing.
        if (i < 0 || i >= this.authors.size()) {
            return "";
        }
        return this.authors.get(i);
    }

    void addEntry(int position, int flag) {
        // Range starts and flags grow together, so flag i belongs to range start i.
        this.rangeStarts.addEntry(position, new Point16());
        this.flags.addValue(flag);
    }

    void addRecord(int index, Comment record) {
        AuthorRecord ar = new AuthorRecord();
        ar.author = record.getInitials();
        ar.date = record.getDate();
        // Each author is stored once in authors, and the record keeps only its index. A new author
        // is appended at the end.
        ar.revision = this.authors.indexOf(record.getAuthor());
        if (ar.revision < 0) {
            ar.revision = this.authors.size();
            ListUtils.append(this.authors, record.getAuthor());
        }
        // Resolved comments keep their ordinal; all others store -1.
        ar.size = record.isResolved() ? record.getOrdinal() : -1;
        this.references.addEntry(index, ar);
    }

    /**
     * Tables are written in the same order the reading constructor reads them. Each offset is the
     * writer position just before the table, and each length is what the table reports.
     */
    void writeTo(FileInformationBlock file, BinaryWriter writer) {
        file.entry36First = (int) writer.getOutput().getPosition();
        Iterator<String> it = this.authors.iterator();
        while (it.hasNext()) {
            XmlException.writeString(it.next(), 55, writer, true, false);
        }
        file.entry36Second = ((int) writer.getOutput().getPosition()) - file.entry36First;
        file.entry4First = (int) writer.getOutput().getPosition();
        file.entry4Second = this.references.write(writer);
        file.entry112First = (int) writer.getOutput().getPosition();
        file.entry112Second = this.references.measureRead(writer);
        file.entry5First = (int) writer.getOutput().getPosition();
        file.entry5Second = this.texts.write(writer);
        // Ids are replaced just before the range starts are written, so the file carries the new
        // ids.
        remapIds();
        file.entry42First = (int) writer.getOutput().getPosition();
        file.entry42Second = this.rangeStarts.write(writer);
        file.entry43First = (int) writer.getOutput().getPosition();
        file.entry43Second = this.rangeEnds.write(writer);
        file.entry37First = (int) writer.getOutput().getPosition();
        file.entry37Second = this.flags.write(writer);
    }

    RecordList2 getReferences() {
        return this.references;
    }

    void addEmptyText(int index) {
        this.texts.addEntry(index, null);
    }

    void mapId(int newId, int oldId) {
        // The id kept is the one addEntry returns, not the value passed in.
        int newId2 = this.rangeEnds.addEntry(newId, null);
        this.oldToNewId.put(oldId, newId2);
    }

    int lookupFlag(int index) {
        return this.flags.valueAt(index);
    }

    EmptyItemList getTexts() {
        return this.texts;
    }

    int getLevelForId(int id) {
        // An id that was never indexed throws when the missing value is unboxed.
        return lookupFlag(((Integer) this.indexById.get(id)).intValue());
    }

    ElementFactory getRangeStarts() {
        return this.rangeStarts;
    }
}
