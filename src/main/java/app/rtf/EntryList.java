package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;
import pdf.MessageFormatter;

/**
 * Holds TocField entries, with at most one entry added per prefix by internString.
 */
class EntryList implements Iterable {
    private ArrayList items;

    EntryList() {
        this.items = new ArrayList();
    }

    /**
     * Returns the number of bytes written, including the leading item count.
     */
    int writeTo(BinaryWriter writer) {
        final long pos = writer.getOutput().getPosition();
        writer.writeInt(this.items.size());
        for (final Object item : this.items) {
            ((TocField)item).write(writer);
        }
        return (int)(writer.getOutput().getPosition() - pos);
    }

    /**
     * Returns the index of the first entry with a matching prefix, or appends a new entry and
     * returns its index. The search is linear.
     */
    int internString(String prefix) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (MessageFormatter.areEqual(((TocField)this.items.get(i)).getPrefix(), prefix)) {
                return i;
            }
        }
        final TocField entry = new TocField(prefix);
        ListUtils.append(this.items, entry);
        return this.items.size() - 1;
    }

    void appendRepeated(BinaryReader reader, int length, int count) {
        // length is the offset of the table (the count recorded with it in the file information
        // block). A count of 0 reads nothing and leaves the reader where it is. Otherwise the
        // count is only tested against 0, and the number of fields comes from the stream.
        if (count == 0) {
            return;
        }
        reader.getInput().seek(length);
        final int fieldCount = reader.readInt();
        for (int i = 0; i < fieldCount; ++i) {
            ListUtils.append(this.items, new TocField(reader));
        }
    }

    public TocField get(int i) {
        return (TocField)this.items.get(i);
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
