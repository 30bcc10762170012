/*
 * Keeps BlipRecord entries as the children of a composite record and gives out 1-based ids for
 * them. indexOf always appends and returns the new id, and at maps an id back. Before the body is
 * written, the child count goes into the header's record instance. readItems and writeItems then
 * handle, in child order, only the entries without inline data.
 */
package app.rtf;

class ContentList extends CompositeNode implements ObjectIndex {
    ContentList() {
        super(61441);
    }

    @Override
    public int indexOf(BlipRecord entry) {
        // Ids are 1-based: with three children the new entry gets id 4. An entry added twice is
        // appended again under a second id.
        int id = getChildren().size() + 1;
        pdf.ListUtils.append(getChildren(), entry);
        return id;
    }

    @Override
    public BlipRecord at(int id) {
        // Id 0, a negative id or one past the count gives null rather than an exception.
        int position = id - 1;
        if (position >= 0 && position < getChildren().size()) {
            return (BlipRecord) getChildren().getItem(position);
        }
        return null;
    }

    void readItems(pdf.BinaryReader reader) {
        for (BlipRecord entry : (Iterable<BlipRecord>) getChildren()) {
            // Entries that carry their data inline have nothing to read from the delay stream.
            if (!entry.hasBlipData()) {
                entry.readBlipRef(reader);
            }
        }
    }

    @Override
    protected void writeBody(pdf.BinaryWriter writer) throws Exception {
        getHeader().setRecordInstance(getChildren().size());
        super.writeBody(writer);
    }

    void writeItems(pdf.BinaryWriter writer) throws Exception {
        for (BlipRecord entry : (Iterable<BlipRecord>) getChildren()) {
            if (!entry.hasBlipData()) {
                entry.writeBlip(writer);
            }
        }
    }
}
