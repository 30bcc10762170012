/*
 * A container record whose body is a list of child records. readBody fills the list from the
 * reader, over the length given in the header, and writeBody writes each child in turn. toString
 * prints the node itself and then every child, between a Start line and an End line.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringBuilderUtil;

class CompositeNode extends ImageRecord {
    private RecordList3 children = new RecordList3();

    CompositeNode() {
    }

    /**
     * Sets the header's container flag and record type; the no-argument constructor leaves the
     * header as the superclass built it.
     */
    CompositeNode(int recordType) {
        super.getHeader().setContainer(true);
        super.getHeader().setRecordType(recordType);
    }

    /**
     * Returns the first child whose runtime class equals recordType exactly, so an instance of a
     * subclass does not match; returns null when no child matches.
     */
    ImageRecord findChild(Class recordType) {
        for (int i = 0; i < this.children.size(); i++) {
            ImageRecord record = this.children.getItem(i);

            if (record.getClass() == recordType) {
                return record;
            }
        }

        return null;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.children.fillFrom(reader, getHeader().getLength());
    }

    ImageRecord childAt(int index) {
        return this.children.getItem(index);
    }

    RecordList3 getChildren() {
        return this.children;
    }

    @Override
    protected void writeBody(BinaryWriter writer) throws Exception {
        this.children.runAll(writer);
    }

    int childCount() {
        return this.children.size();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        StringBuilderUtil.appendFormat(text, "{0} Start\n", new Object[]{this.getClass().getName()});
        StringBuilderUtil.appendFormat(text, "Self: {0}\n", new Object[]{super.toString()});

        for (int i = 0; i < this.children.size(); i++) {
            StringBuilderUtil.appendFormat(text, "{0}\n", new Object[]{this.children.get(i).toString()});
        }

        StringBuilderUtil.appendFormat(text, "{0} End\n", new Object[]{this.getClass().getName()});
        return text.toString();
    }
}
