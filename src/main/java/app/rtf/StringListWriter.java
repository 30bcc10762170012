/*
 * Reads and writes a list of strings through RecordCodec, working on the caller's list itself. The
 * static helpers wrap a list in a new instance: countEntries and countEntriesFlag write it and
 * return what writeValue returns, while writeRange and writeAll read records and append each
 * string to the list.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

class StringListWriter
extends RecordCodec {
    private ArrayList<String> items;

    static int countEntries(BinaryWriter writer, ArrayList<String> list) {
        return StringListWriter.countEntriesFlag(writer, list, false);
    }

    static int countEntriesFlag(BinaryWriter writer, ArrayList<String> list, boolean flag) {
        return new StringListWriter(list).writeValue(writer, flag);
    }

    static void writeRange(BinaryReader reader, int start, int end, ArrayList<String> list) {
        new StringListWriter(list).readRange(reader, start, end);
    }

    static void writeAll(BinaryReader reader, ArrayList<String> list) {
        new StringListWriter(list).readAll(reader);
    }

    @Override
    protected int getLength() {
        return this.items.size();
    }

    @Override
    protected void readStringAt(String text, BinaryReader reader) {
        // Each string read is appended, so reading into a list that already has items adds after
        // them.
        ListUtils.append(this.items, text);
    }

    @Override
    protected int getCount() {
        return 0;
    }

    StringListWriter(ArrayList<String> list) {
        this.items = list;
    }

    @Override
    protected void writeBody(BinaryWriter writer) {
        // Strings are written one by one, in list order.
        for (String text : this.items) {
            StringListWriter.writeString(text, writer);
        }
    }
}
