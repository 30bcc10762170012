/*
 * Keeps bookmarks as a table of start entries and a table of end entries, with their names and a
 * case-insensitive map from name to start index. The reading constructor rebuilds them from a
 * FileInformationBlock's offsets and lengths, and fillFields writes them back and records the new
 * offsets. openBookmark must come before closeBookmark for a name, since closing finds the start
 * by name and stores the new end's index in it.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Map;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.CaseInsensitiveMaps;
import pdf.ListUtils;

class BookmarkTable {
    private ArrayList<String> bookmarkNames = new ArrayList<String>();
    private Plcf starts = new Plcf(0);
    private Plcf ends = new Plcf(0);
    /**
     * Maps a name to the start index returned by openBookmark; reopening a name overwrites it, so
     * a close binds to the latest open.
     */
    private Map indexByName = CaseInsensitiveMaps.caseInsensitiveMap();

    BookmarkTable() {
    }

    BookmarkTable(FileInformationBlock fib, BinaryReader reader) {
        StringListWriter.writeRange(reader, fib.namesOffset, fib.namesLength, this.bookmarkNames);
        reader.getInput().seek(fib.endsOffset, 0);
        // Ends must be read first, because each start record read next labels the end it points to
        // with its name.
        ArrayPairWalker.walkPairsWithStep(reader, fib.endsLength, 0, new BookmarkEndHandler(this), "Plcfbkl");
        reader.getInput().seek(fib.startsOffset, 0);
        // The step of 4 matches the two shorts each start visit reads after its position.
        ArrayPairWalker.walkPairsWithStep(reader, fib.startsLength, 4, new BookmarkStartHandler(this), "Plcfbkf");
        this.starts.addPosition(2147483647);
        this.ends.addPosition(2147483647);
        this.resolveEnds(fib);
    }

    private int startPosition(int index) {
        return this.starts.getPositionAt(index);
    }

    private int writeStarts(BinaryWriter writer, int textEnd) {
        if(this.starts.size() == 0) {
            return 0;
        }

        long startOffset = writer.getOutput().position();
        int i;
        for(i = 0; i < this.starts.size(); ++i) {
            writer.writeInt(this.startPosition(i));
        }

        // After the positions come textEnd, then one short end index and one short level per
        // start, so two starts give 3*4 + 2*4 = 20 bytes.
        writer.writeInt(textEnd);
        for(i = 0; i < this.starts.size(); ++i) {
            NamedRange range = this.getStart(i);
            writer.writeShort(((short)range.getStart()));
            writer.writeShortFromInt(range.getEnd());
        }

        return ((int)(writer.getOutput().position() - startOffset));
    }

    private int indexOf(String name) {
        Object value = this.indexByName.get(name);
        return value == null ? -1 : ((Integer)value).intValue();
    }

    // Bookmarks starting inside the range but ending outside it get their end clamped to the range.
    private void resolveEnds(FileInformationBlock fib) {
        SpanRange range = new SpanRange(0, fib.mainTextLength);
        int i;
        for (i = 0; i < this.starts.size(); ++i) {
            if (range.contains(this.startPosition(i))) {
                // A range's getStart holds the index of its matching end entry, not a text
                // position.
                int endIndex = this.getStart(i).getStart();
                if (!range.contains(this.endPosition(endIndex))) {
                    this.ends.setPositionAt(endIndex, range.getEnd() - 1);
                }
            }
        }
    }

    private int endPosition(int index) {
        return this.ends.getPositionAt(index);
    }

    private int writeEnds(BinaryWriter writer, int textEnd) {
        if(this.ends.size() == 0) {
            return 0;
        }

        long startOffset = writer.getOutput().position();
        int i;
        for(i = 0; i < this.ends.size(); ++i) {
            writer.writeInt(this.endPosition(i));
        }

        // Uses the same trailer as writeStarts, so n ends take 4*(n+1) bytes; an empty table
        // writes nothing and reports length 0.
        writer.writeInt(textEnd);
        return ((int)(writer.getOutput().position() - startOffset));
    }

    private NamedRange getStart(int index) {
        return ((NamedRange)this.starts.getObject(index));
    }

    private NameValue getEnd(int index) {
        return ((NameValue)this.ends.getObject(index));
    }

    Plcf getStarts() {
        return this.starts;
    }

    void closeBookmark(int position, String name) {
        // The end keeps the name so merge can later close it by name, and its index replaces the
        // -1 placeholder set by openBookmark.
        int endIndex = this.ends.addEntry(position, new NameValue(name));
        this.getStart(this.indexOf(name)).setStart(endIndex);
    }

    void openBookmark(int position, String name, int level) {
        ListUtils.append(this.bookmarkNames, name);
        // The -1 end index is a placeholder until closeBookmark runs; the level keeps only its low
        // 16 bits.
        int index = this.starts.addEntry(position, new NamedRange(name, -1, level & 65535));
        this.indexByName.put(name, Integer.valueOf(index));
    }

    void fillFields(FileInformationBlock fib, BinaryWriter writer, int textEnd) {
        // Each offset is taken before its block is written, and the three blocks follow one
        // another in this order.
        fib.namesOffset = ((int)writer.getOutput().position());
        fib.namesLength = StringListWriter.countEntries(writer, this.bookmarkNames);
        fib.startsOffset = ((int)writer.getOutput().position());
        fib.startsLength = this.writeStarts(writer, textEnd);
        fib.endsOffset = ((int)writer.getOutput().position());
        fib.endsLength = this.writeEnds(writer, textEnd);
    }

    void merge(BookmarkTable other, int offset) {
        int i;
        for (i = 0; i < other.starts.size(); ++i) {
            int position = other.startPosition(i);
            NamedRange range = other.getStart(i);
            // The source range's getEnd holds its level, and all opens run before any close so
            // each closeBookmark finds its name; with offset 500, a start at 10 becomes 510.
            this.openBookmark(position + offset, range.getName(), range.getEnd());
        }

        for (i = 0; i < other.ends.size(); ++i) {
            this.closeBookmark(other.endPosition(i) + offset, other.getEnd(i).getName());
        }
    }

    Plcf getEnds() {
        return this.ends;
    }

    private class BookmarkStartHandler implements CellVisitor {
        private BookmarkTable owner;

        public BookmarkStartHandler(BookmarkTable owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void visit(BinaryReader reader, int position, int index) {
            // Start records pair with names by order: the nth start read takes the nth name.
            String name = this.owner.bookmarkNames.get(this.owner.starts.size());
            int endIndex = (int)reader.readShort();
            int level = reader.readUnsignedShort() & 65535;
            NamedRange range = new NamedRange(name, endIndex, level & 65535);
            this.owner.starts.addEntry(position, range);
            // Labels the already-read end with this name, which merge uses to close it by name.
            this.owner.getEnd(endIndex).setName(name);
        }
    }

    private class BookmarkEndHandler implements CellVisitor {
        private BookmarkTable owner;

        public BookmarkEndHandler(BookmarkTable owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void visit(BinaryReader reader, int position, int index) {
            // Ends are created unnamed, and BookmarkStartHandler fills in each name afterward.
            this.owner.ends.addEntry(position, new NameValue());
        }
    }

}
