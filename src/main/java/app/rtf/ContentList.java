package app.rtf;

class ContentList extends CompositeNode implements ObjectIndex {
    ContentList() {
        super(61441);
    }

    @Override
    public int addItem(BlipStoreEntry entry) {
        // Ids are 1-based: the first entry gets 1. The id equals the new child count.
        int id = getChildren().size() + 1;
        pdf.ListUtils.append(getChildren(), entry);
        return id;
    }

    @Override
    public BlipStoreEntry at(int id) {
        int position = id - 1;
        // Id 0 and ids past the end give null instead of throwing.
        if (position >= 0 && position < getChildren().size()) {
            return (BlipStoreEntry) getChildren().getItem(position);
        }
        return null;
    }

    void readItems(common.RecordReader reader) {
        for (BlipStoreEntry entry : (Iterable<BlipStoreEntry>) getChildren()) {
            // Placeholder entries have no blip data to read or write.
            if (!entry.isPlaceholder()) {
                entry.readBlip(reader);
            }
        }
    }

    @Override
    protected void writeBody(common.RecordWriter writer) throws Exception {
        // The header's instance must equal the entry count before the body is written.
        getHeader().setInstance(getChildren().size());
        super.writeBody(writer);
    }

    void writeItems(common.RecordWriter writer) throws Exception {
        for (BlipStoreEntry entry : (Iterable<BlipStoreEntry>) getChildren()) {
            if (!entry.isPlaceholder()) {
                entry.writeBlip(writer);
            }
        }
    }
}
