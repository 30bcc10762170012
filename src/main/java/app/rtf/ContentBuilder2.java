/*
 * Builds a fresh page context and style context for each record by feeding the record's bytes and
 * then extra bytes through a SprmParser that calls back into accept. accept sends kind 1
 * operations to the session handler and kind 5 operations to the slice encoder, and accepts every
 * other kind without action. The shape container is created only on the first kind 5 operation of
 * a record. The getters return null until write has run.
 */
package app.rtf;

import pdf.BinaryReader;

class ContentBuilder2 implements RangeFilter {
    private SectionProperties2 pageContext;
    private ChangeFlags styleContext;
    private StyleProperties shapeContainer;
    private SprmParser textWriter;
    private SessionHandler propertyWriter;
    private SliceEncoder shapeWriter;

    ContentBuilder2(BinaryReader reader, NameTable names, int flags) {
        textWriter = new SprmParser(this, reader);
        propertyWriter = new SessionHandler(reader, names);
        shapeWriter = new SliceEncoder(reader, names, flags);
    }

    SectionProperties2 getPageContext() {
        return pageContext;
    }

    /**
     * Every call replaces all three contexts, so results for one record must be read before the
     * next write. The record's index is stored as attribute 1000 before either byte run is parsed.
     */
    void write(IndexedSubRecord record, byte[] bytes) {
        pageContext = new SectionProperties2();
        styleContext = new ChangeFlags();
        shapeContainer = null;
        propertyWriter.attach(pageContext, styleContext);
        pageContext.setAttr(1000, Integer.valueOf(record.getIndex()));
        textWriter.parse(record.getBytes());
        textWriter.parse(bytes);

        // A null container means no kind 5 operation arrived for this record, so there is no
        // content to write.
        if (shapeContainer != null) {
            shapeWriter.writeContentIfDirty();
        }

        propertyWriter.reset();
    }

    @Override
    public boolean accept(int position, int kind, int operand, BinaryReader reader) {
        switch (kind) {
        case 1:
            return propertyWriter.accept(position, kind, operand, reader);
        case 5:
            // Slice state is set once per record, from the style context's count at the first kind
            // 5 operation.
            if (shapeContainer == null) {
                shapeContainer = new StyleProperties();
                shapeWriter.setSliceState(shapeContainer, styleContext.count);
            }

            return shapeWriter.accept(position, kind, operand, reader);
        default:
            return true;
        }
    }

    StyleProperties getShapeContainer() {
        return shapeContainer;
    }

    ChangeFlags getStyleContext() {
        return styleContext;
    }
}
